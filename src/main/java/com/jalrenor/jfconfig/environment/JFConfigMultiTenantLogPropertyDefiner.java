package com.jalrenor.jfconfig.environment;

import ch.qos.logback.core.PropertyDefinerBase;

/**
 * Gives logback the multi-tenant flag as a string, so config conditions can branch on it.
 */
public class JFConfigMultiTenantLogPropertyDefiner extends PropertyDefinerBase {
    @Override
    public String getPropertyValue() {
        String multiTenant = booleanAsStr(new ConfigurationProvider().isMultiTenant());
        // Shared with the TenantAwareLogbackProperties definers, which logback XML cannot hand it to.
        new TenantAwareLogbackProperties().setProperty(TenantAwareLogbackProperties.MULTI_TENANT, multiTenant);
        return multiTenant;
    }
}
