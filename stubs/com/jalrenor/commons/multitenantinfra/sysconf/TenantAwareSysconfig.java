/*
 * Stand-in for the outside multi-tenancy library, which no registry serves: only the members that
 * the configuration layer calls.
 */
package com.jalrenor.commons.multitenantinfra.sysconf;

import com.jalrenor.commons.multitenantinfra.context.TenantContext;
import com.jalrenor.commons.multitenantinfra.context.TenantContextService;
import com.jalrenor.sysconf.SysConfig;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

/**
 * A SysConfig that answers for the current tenant: a key in its additionalProperties wins over
 * system.yaml and the defaults, and the join and master keys are its own.
 */
public class TenantAwareSysconfig extends SysConfig {
    private final TenantContextService tenantContextService;

    private TenantAwareSysconfig(Path homeDir, Map<String, String> values, TenantContextService tenantContextService) {
        super(homeDir, values);
        this.tenantContextService = tenantContextService;
    }

    @Override
    public Optional<String> get(String key) {
        Map<String, String> tenantProperties = currentTenant().map(TenantContext::getAdditionalProperties).orElse(Map.of());
        if (tenantProperties.containsKey(key)) {
            return Optional.ofNullable(tenantProperties.get(key));
        }
        return super.get(key);
    }

    @Override
    public Helper helper() {
        return new Helper() {
            @Override
            public Optional<String> getJoinKey() {
                return currentTenant().map(TenantContext::getJoinKey);
            }

            @Override
            public Optional<String> getMasterKey() {
                return currentTenant().map(TenantContext::getMasterKey);
            }
        };
    }

    private Optional<TenantContext> currentTenant() {
        return Optional.ofNullable(tenantContextService.getTenantContext());
    }

    public static class Builder extends SysConfig.Builder {
        private TenantContextService tenantContextService;

        @Override
        public Builder withHome(String home) {
            super.withHome(home);
            return this;
        }

        @Override
        public Builder withDefaults(Map<String, String> defaults) {
            super.withDefaults(defaults);
            return this;
        }

        public Builder withTenantContextService(TenantContextService tenantContextService) {
            this.tenantContextService = tenantContextService;
            return this;
        }

        @Override
        public TenantAwareSysconfig build() {
            return new TenantAwareSysconfig(Path.of(home), readValues(), tenantContextService);
        }
    }
}
