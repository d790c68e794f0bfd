package com.jalrenor.jfconfig.environment;

import ch.qos.logback.core.PropertyDefinerBase;

/**
 * Gives logback the multi-tenant flag as a string, so config conditions can branch on it.
 */
public class JFConfigMultiTenantLogPropertyDefiner extends PropertyDefinerBase {
    @Override
    public String getPropertyValue() {
        return booleanAsStr(new ConfigurationProvider().isMultiTenant());
    }
}
