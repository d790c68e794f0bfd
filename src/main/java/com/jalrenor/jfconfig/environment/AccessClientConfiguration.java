/*
 * Reads access-client settings from the injected SysConfig through ConfigurationProvider's static
 * helpers, looking each key up again on every getter call rather than caching it; timeouts are
 * stored in seconds and handed out in milliseconds.
 */
package com.jalrenor.jfconfig.environment;

import com.jalrenor.sysconf.SysConfig;

import java.time.Duration;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import static com.jalrenor.jfconfig.environment.ConfigurationProvider.getBoolean;
import static com.jalrenor.jfconfig.environment.ConfigurationProvider.getIntOrDefault;

@Slf4j
@RequiredArgsConstructor
public class AccessClientConfiguration {
    private final SysConfig sysConfig;

    public int getSocketTimeoutInMillis() {
        // Seconds become milliseconds, then Math.toIntExact throws ArithmeticException if the
        // result passes Integer.MAX_VALUE (about 2,147,483 seconds); for example 30 becomes 30000.
        return Math.toIntExact(Duration.ofSeconds(getIntOrDefault(sysConfig, "jfconfig.accessClient.socketTimeoutSecs")).toMillis());
    }

    public int getConnectionTimeoutInMillis() {
        return Math.toIntExact(Duration.ofSeconds(getIntOrDefault(sysConfig, "jfconfig.accessClient.connectionTimeoutSecs")).toMillis());
    }

    public int getMaxJoinRetries() {
        return getIntOrDefault(sysConfig, "jfconfig.accessClient.maxJoinRetries");
    }

    public boolean useSharedGrpcChannel() {
        return getBoolean(sysConfig, "jfconfig.accessClient.useSharedGrpcChannel");
    }
}
