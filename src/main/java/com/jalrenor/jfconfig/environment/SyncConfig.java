/*
 * Read-only contract for sync settings: an enable flag, endpoint list, headless service name,
 * time-difference limit, cache durations and sizes, and timeouts.
 */
package com.jalrenor.jfconfig.environment;

public interface SyncConfig {

    boolean getEnabled();

    String[] getEndpoints();

    String getHeadlessSVCName();

    int getMaximumFutureTimeDiffMillis();

    int getChannelCacheSeconds();

    int getChannelCacheMaxSize();

    int getTokenCacheSeconds();

    int getTokenCacheMaxSize();

    int getConnectTimeoutSeconds();

    int getResponseTimeoutSeconds();

    int getSyncDeadlineSeconds();
}
