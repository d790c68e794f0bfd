package com.jalrenor.jfconfig.environment;

import ch.qos.logback.core.PropertyDefinerBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares its property map across all instances. This lets a value set through one definer, such as
 * "multitenant", be read when another one builds its layout.
 */
public class TenantAwareLogbackProperties extends PropertyDefinerBase {
    public static final String MULTI_TENANT = "multitenant";

    private String propertyLookupKey;
    private String prefixPattern;
    private String tenantPattern;
    private String messagePattern;

    /**
     * This map is static and unsynchronized, and a key set by any instance overwrites the same key
     * everywhere.
     */
    private static Map<String, String> properties = new HashMap<>();

    /**
     * The method is used by logback XML framework.
     *
     * @param propertyKey   - The logback property name
     * @param propertyValue - The logback property value
     */
    public void setProperty(String propertyKey, String propertyValue) {
        properties.put(propertyKey, propertyValue);
    }

    /**
     * The method is used by logback XML framework.
     * @return The logback property value.
     */
    public String getPropertyValue() {
        return properties.get(propertyLookupKey);
    }

    /**
     * The method is used by logback XML framework to capture the prefix pattern string from logback xml file.
     * @param prefixPattern - logging pattern
     */
    public void setPrefixPattern(String prefixPattern) {
        this.prefixPattern = prefixPattern;
    }

    /**
     * The method is used by logback XML framework to capture the "tenant" pattern from logback xml file.
     * @param tenantPattern - "tenant" field pattern.
     */
    public void setTenantPattern(String tenantPattern) {
        this.tenantPattern = tenantPattern;
    }

    /**
     * The method is used by logback XML framework to capture the message string from logback xml file.
     * @param messagePattern - logging message string
     */
    public void setMessagePattern(String messagePattern) {
        this.messagePattern = messagePattern;
    }

    /**
     * The method is used by logback XML framework to make the logging pattern dynamic if multi-tenant is enabled.
     * @param dynamicLayout - Boolean representing whether the layout may include the tenant pattern.
     */
    public void setDynamicLayout(String dynamicLayout) {
        // The tenant pattern is inserted only when both dynamicLayout and the shared "multitenant"
        // value parse as true. Any other text, including null, counts as false. The prefix, tenant
        // and message patterns must be set before this call, or "null" is concatenated in.
        if (Boolean.parseBoolean(dynamicLayout) && Boolean.parseBoolean(properties.get(MULTI_TENANT))) {
            // The result is stored under propertyLookupKey, so that key must already be set.
            setProperty(propertyLookupKey, this.prefixPattern + this.tenantPattern + this.messagePattern);
        } else {
            setProperty(propertyLookupKey, this.prefixPattern + this.messagePattern);
        }
    }

    /**
     * The method is used by logback XML framework to set the property name.
     * @param propertyLookupKey - Logback property name.
     */
    public void setPropertyLookupKey(String propertyLookupKey) {
        this.propertyLookupKey = propertyLookupKey;
    }
}
