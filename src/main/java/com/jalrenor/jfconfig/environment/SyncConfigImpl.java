/*
 * Reads the synchronization settings from a SysConfig under fixed "jfconfig.sync" keys, one key
 * per getter. Nothing is cached, so every call reads the current value. Boolean and int settings
 * go through the shared ConfigurationProvider helpers. The endpoint list and headless service name
 * use getOrFail.
 */
package com.jalrenor.jfconfig.environment;

import com.jalrenor.sysconf.SysConfig;

import java.util.stream.Stream;

import static com.jalrenor.jfconfig.environment.ConfigurationProvider.getBoolean;
import static com.jalrenor.jfconfig.environment.ConfigurationProvider.getIntOrDefault;
import static org.jfrog.common.ArgUtils.requireNonNull;

public class SyncConfigImpl implements SyncConfig {

    private final SysConfig sysConfig;

    public SyncConfigImpl(SysConfig sysConfig) {
        // Rejecting null here lets every getter use sysConfig without its own null check.
        requireNonNull(sysConfig, "Sysconfig is missing");
        this.sysConfig = sysConfig;
    }

    @Override
    public boolean getEnabled() {
        return getBoolean(sysConfig, "jfconfig.sync.enabled");
    }

    @Override
    public String[] getEndpoints() {
        // The value is split on commas with no trimming, so "a, b" gives "a" and " b".
        // String.split drops trailing empty strings, so "a,b," still gives two elements.
        return Stream.of(sysConfig.getOrFail("jfconfig.sync.k8s.endpoints").split(",")).toArray(String[]::new);
    }

    @Override
    public String getHeadlessSVCName() {
        return sysConfig.getOrFail("jfconfig.sync.k8s.headless.svc");
    }

    @Override
    public int getMaximumFutureTimeDiffMillis() {
        return getIntOrDefault(sysConfig, "jfconfig.sync.maximum-future-time-diff-millis");
    }

    @Override
    public int getChannelCacheSeconds() {
        return getIntOrDefault(sysConfig, "jfconfig.sync.channel.cache-time");
    }

    @Override
    public int getChannelCacheMaxSize() {
        return getIntOrDefault(sysConfig, "jfconfig.sync.channel.cache-size");
    }

    @Override
    public int getTokenCacheSeconds() {
        return getIntOrDefault(sysConfig, "jfconfig.sync.token.cache-time");
    }

    @Override
    public int getTokenCacheMaxSize() {
        return getIntOrDefault(sysConfig, "jfconfig.sync.token.cache-size");
    }

    @Override
    public int getConnectTimeoutSeconds() {
        return getIntOrDefault(sysConfig, "jfconfig.sync.connectTimeoutSecs");
    }

    @Override
    public int getResponseTimeoutSeconds() {
        return getIntOrDefault(sysConfig, "jfconfig.sync.responseTimeoutSecs");
    }

    @Override
    public int getSyncDeadlineSeconds() {
        return getIntOrDefault(sysConfig, "jfconfig.sync.deadlineSecs");
    }
}
