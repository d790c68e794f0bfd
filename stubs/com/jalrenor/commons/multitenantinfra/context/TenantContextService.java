/*
 * Stand-in for the outside multi-tenancy library, which no registry serves. The library's caller
 * hands in its implementation.
 */
package com.jalrenor.commons.multitenantinfra.context;

/**
 * Tells which tenant the current work is for.
 */
public interface TenantContextService {

    /**
     * The current tenant, or null when there is none.
     */
    TenantContext getTenantContext();
}
