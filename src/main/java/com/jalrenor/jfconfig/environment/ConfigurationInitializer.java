package com.jalrenor.jfconfig.environment;

import com.jalrenor.commons.multitenantinfra.context.TenantContextService;
import com.jalrenor.commons.multitenantinfra.sysconf.TenantAwareSysconfig;
import com.jalrenor.sysconf.SysConfig;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

/**
 * This is the point that a SysConfig instance is built.
 */
@Slf4j
@UtilityClass
public class ConfigurationInitializer {

    /**
     * This method initializes the SysConfig with {@link ConfigurationProvider#DEFAULT_CONFIGURATION}
     * . Node id will be randomly generated
     *
     * @param homeDir - home folder for the app
     * @return sysconfig instance
     */
    SysConfig initSysconfig(Path homeDir) {
        // Null selects the plain SysConfig builder rather than the tenant-aware one.
        return buildSysConfig(homeDir, null);
    }

    /**
     * This method initializes the SysConfig with {@link ConfigurationProvider#DEFAULT_CONFIGURATION}
     * . Node id will be randomly generated
     * When a tenant context service is given, a tenant-aware sysconfig is built
     *
     * @param homeDir              - home folder for the app
     * @param tenantContextService - for adding tenant context getter
     * @return sysconfig instance
     */
    SysConfig initSysconfig(Path homeDir, TenantContextService tenantContextService) {
        return buildSysConfig(homeDir, tenantContextService);
    }

    /**
     * This method initializes the SysConfig with {@link ConfigurationProvider#DEFAULT_CONFIGURATION}
     * plus the overrides
     *
     * @param homeDir        - home folder for the app
     * @param extraOverrides - values that replace the defaults
     * @return sysconfig instance
     */
    SysConfig initSysconfig(Path homeDir, Map<String, String> extraOverrides) {
        // A fresh copy each call, so putting overrides never alters the shared default map.
        Map<String, String> defaults = getDefaults();
        // Overrides win over defaults, including the generated node id if the caller supplies one;
        // a null map throws NullPointerException here.
        defaults.putAll(extraOverrides);

        try {
            return new SysConfig.Builder()
                    .withHome(homeDir.toAbsolutePath().toString())
                    .withDefaults(defaults)
                    .build();
        } catch (RuntimeException e) {
            // Builder failures are rewrapped so callers handle one configuration exception type.
            throw new UnprocessableConfigurationException("Unable to setup sysconfig", e);
        }
    }

    private SysConfig buildSysConfig(Path homeDir, TenantContextService tenantContextService) {
        Map<String, String> defaults = getDefaults();

        try {
            // Any non-null service builds a TenantAwareSysconfig; otherwise a plain SysConfig with
            // the same home and defaults.
            if (tenantContextService != null) {
                return new TenantAwareSysconfig.Builder()
                        .withHome(homeDir.toAbsolutePath().toString())
                        .withDefaults(defaults)
                        .withTenantContextService(tenantContextService)
                        .build();
            } else {
                return new SysConfig.Builder()
                        .withHome(homeDir.toAbsolutePath().toString())
                        .withDefaults(defaults)
                        .build();
            }
        } catch (RuntimeException e) {
            throw new UnprocessableConfigurationException("Unable to setup sysconfig", e);
        }
    }

    private Map<String, String> getDefaults() {
        // Copied into a mutable HashMap because callers add entries.
        HashMap<String, String> defaults = new HashMap<>(ConfigurationProvider.DEFAULT_CONFIGURATION);
        // A new random node id per call, so each built SysConfig gets a distinct id unless
        // overridden.
        defaults.put("shared.node.id", UUID.randomUUID().toString());
        return defaults;
    }
}
