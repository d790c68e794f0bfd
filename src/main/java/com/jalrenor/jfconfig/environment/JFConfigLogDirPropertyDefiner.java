/*
 * Logback property definer returning the absolute log directory from a new ConfigurationProvider's
 * layout on each call.
 */
package com.jalrenor.jfconfig.environment;

import ch.qos.logback.core.PropertyDefinerBase;

public class JFConfigLogDirPropertyDefiner extends PropertyDefinerBase {
    @Override
    public String getPropertyValue() {
        return new ConfigurationProvider().getJfConfigFileSystemLayout().getLogDir().toAbsolutePath().toString();
    }
}
