/*
 * Logback property definer that returns, as a string from booleanAsStr, whether a new
 * ConfigurationProvider reports file appenders disabled.
 */
package com.jalrenor.jfconfig.environment;

import ch.qos.logback.core.PropertyDefinerBase;

public class JFConfigSaasLogPropertyDefiner extends PropertyDefinerBase {
    @Override
    public String getPropertyValue() {
        return booleanAsStr(new ConfigurationProvider().isFileAppendersDisabled());
    }
}
