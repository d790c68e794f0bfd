/*
 * Stand-in for the outside multi-tenancy library, which no registry serves: only the members that
 * the configuration layer calls.
 */
package com.jalrenor.commons.multitenantinfra.context;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;

/**
 * One tenant: its id, keys, platform URL and the settings that it sets over the shared ones.
 */
@Getter
@Builder
public class TenantContext {
    private final String id;
    private final String joinKey;
    private final String masterKey;
    private final String jpdUrl;
    private final Map<String, String> additionalProperties;
}
