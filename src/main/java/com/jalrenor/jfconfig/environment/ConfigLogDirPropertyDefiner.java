package com.jalrenor.jfconfig.environment;

import ch.qos.logback.core.PropertyDefinerBase;

/**
 * Simple {@link PropertyDefinerBase} used (in {@code logback.xml}) to resolve the log directory value
 *
 */
public class ConfigLogDirPropertyDefiner extends PropertyDefinerBase {
    @Override
    public String getPropertyValue() {
        // Absolute path so logback writes to the same location regardless of working directory.
        return new ConfigurationProvider().getJfConfigFileSystemLayout().getLogDir().toAbsolutePath().toString();
    }
}
