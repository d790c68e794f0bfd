/*
 * Checks the smaller configuration objects that ConfigurationProvider builds: the access client,
 * gRPC stream keep-alive, the request log filter and sync. The same system.yaml is written before
 * each test, and a new provider is built from it. Keys that are absent check defaults, and comma
 * lists check splitting, trimming, de-duplication and dropping of bad entries.
 */
package com.jalrenor.jfconfig.environment;

import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SubConfigurationsTest {
    @TempDir
    Path home;
    /**
     * Rebuilt by setUp before every test, so no test sees another's provider.
     */
    ConfigurationProvider provider;

    @BeforeEach
    void setUp() throws Exception {
        TestHome.of(home, """
                jfconfig:
                  accessClient:
                    socketTimeoutSecs: 3
                    useSharedGrpcChannel: true
                  grpc:
                    stream:
                      asyncKeepaliveEnabled: true
                      writeTimeoutSecs: 7
                  logging:
                    requestFilter:
                      enabled: true
                      http:
                        ignorePaths: /a, /b,/a
                        ignoreStatusCodes: 200, abc,404
                  sync:
                    k8s:
                      endpoints: h1:1,h2:2
                      headless:
                        svc: svc
                    deadlineSecs: 9
                """);
        provider = new ConfigurationProvider();
    }

    @Test
    void accessClientConvertsSecondsToMillis() {
        AccessClientConfiguration accessClient = provider.getAccessClientConfiguration();

        // socketTimeoutSecs 3 becomes 3 * 1000 = 3000 ms. The connection timeout and join retries
        // are unset, so their defaults apply.
        assertEquals(3000, accessClient.getSocketTimeoutInMillis());
        assertEquals(5000, accessClient.getConnectionTimeoutInMillis());
        assertEquals(90, accessClient.getMaxJoinRetries());
        assertTrue(accessClient.useSharedGrpcChannel());
    }

    @Test
    void asyncKeepAlive() {
        AsyncKeepAliveConfiguration keepAlive = provider.getAsyncKeepAliveConfiguration();

        assertTrue(keepAlive.isGrpcStreamAsyncKeepaliveEnabled());
        assertEquals(7, keepAlive.getGrpcStreamWriteTimeoutSecs());
        // Unset in the yaml, so the default of 3 applies.
        assertEquals(3, keepAlive.getGrpcStreamMaxConsecutiveFailures());
    }

    @Test
    void requestLogTurnsCommaListsIntoSetsAndDropsBadStatusCodes() {
        RequestLogConfiguration requestLog = provider.getRequestLogConfiguration();

        assertTrue(requestLog.isEnabled());
        // "/a, /b,/a" is trimmed, and the repeated /a collapses in the set, giving {/a, /b}.
        assertEquals(Set.of("/a", "/b"), requestLog.getHttpPathFilter());
        // "abc" is not a number and is dropped without failing, giving {200, 404}.
        assertEquals(Set.of(200, 404), requestLog.getHttpIgnoreStatusCodes());
        // No gRPC codes are configured, so the set is empty rather than null.
        assertEquals(Set.of(), requestLog.getGrpcIgnoreStatusCodes());
        assertEquals(100, requestLog.getHttpIgnoreDurationThresholdMillis());
    }

    @Test
    void syncSplitsEndpoints() {
        SyncConfig sync = provider.getSyncConfig();

        // "h1:1,h2:2" is split on commas into two entries.
        assertArrayEquals(new String[]{"h1:1", "h2:2"}, sync.getEndpoints());
        assertEquals("svc", sync.getHeadlessSVCName());
        assertEquals(9, sync.getSyncDeadlineSeconds());
        assertEquals(100, sync.getChannelCacheMaxSize());
        // The yaml sets no enabled key under sync, yet sync reports enabled.
        assertTrue(sync.getEnabled());
    }
}
