package com.jalrenor.jfconfig.environment;

import ch.qos.logback.core.PropertyDefinerBase;

/**
 * Logback property definer telling whether JSON console logging is enabled.
 */
public class JFConfigEnableJsonLogPropertyDefiner extends PropertyDefinerBase {

    @Override
    public String getPropertyValue() {
        // Builds a full provider, including sysconfig initialization, each time logback asks for
        // the value.
        return booleanAsStr(new ConfigurationProvider().enableJsonLogging());
    }
}
