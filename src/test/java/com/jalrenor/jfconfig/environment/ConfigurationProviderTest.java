/*
 * Checks how ConfigurationProvider turns the home's system.yaml into typed settings. It covers
 * values from system.yaml over the defaults, fallbacks and failures on bad or missing values, and
 * single- and multi-tenant contexts. Each test first calls TestHome.of, which writes the JUnit
 * temp home's system.yaml and sets the JVM-wide sysconf.home property. So the provider must be
 * constructed after that call. Because the property outlives the test, every test sets it again
 * rather than relying on a previous one.
 */
package com.jalrenor.jfconfig.environment;

import com.jalrenor.commons.multitenantinfra.context.TenantContext;

import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigurationProviderTest {
    @TempDir
    Path home;

    @Test
    void settingsComeFromSystemYamlOverTheDefaults() throws Exception {
        // Only some keys are set here; every assertion on an unset key checks a default. The
        // quoted launchDarkly string is parsed into a map. The assertion below shows it splitting
        // "c=x=y" at the first '=', giving c -> "x=y".
        TestHome.of(home, """
                jfconfig:
                  port: 9010
                  grpc:
                    nettyEventLoopType: epoll
                  healthCheck:
                    intervalSecs: 5
                  launchDarkly:
                    context: "{a=b, c=x=y}"
                router:
                  port: 9046
                shared:
                  node:
                    id: n1
                """);
        ConfigurationProvider provider = new ConfigurationProvider();

        assertEquals(9010, provider.getHttpPort());
        // grpc port is not in the yaml, so the default 8011 applies; router.port 9046 feeds the
        // three router-based URLs below.
        assertEquals(8011, provider.getGrpcPort());
        assertEquals("http://localhost:9046", provider.getRouterUrl());
        assertEquals("localhost:9046", provider.getRouterGrpcTarget());
        assertEquals("http://localhost:9046/access", provider.getAccessUrl());
        assertEquals(NettyEventLoopType.EPOLL, provider.getGrpcEventLoopType());
        assertEquals("n1", provider.getNodeId());
        assertEquals(Duration.ofSeconds(5), provider.getHealthcheckInterval());
        assertEquals(60000, provider.getHeartbeatStaleDurationMillis());
        assertEquals(Map.of("a", "b", "c", "x=y"), provider.getLaunchdarklyContext());
        assertEquals("derby", provider.getDbType());
        assertEquals("", provider.getTomcatConfig());
        // Default when database.maxOpenConnections is unset; the next test shows it becomes 1 when
        // that setting is 1.
        assertEquals(50, provider.getMultiTenantParallelMigrationsCount());
    }

    @Test
    void badValuesFallBackOrFail() throws Exception {
        TestHome.of(home, """
                jfconfig:
                  port: abc
                  database:
                    maxOpenConnections: 1
                """);
        ConfigurationProvider provider = new ConfigurationProvider();

        // "abc" is not a number, so the port falls back to the default 8010 instead of throwing.
        assertEquals(8010, provider.getHttpPort());
        assertEquals(1, provider.getMultiTenantParallelMigrationsCount());
        // No node IP is configured, so the getter throws rather than returning null.
        assertThrows(IllegalStateException.class, provider::getNodeIp);
    }

    @Test
    void systemYamlThatDoesNotParseFails() throws Exception {
        // The unclosed flow sequence makes the YAML fail to parse.
        TestHome.of(home, "jfconfig: [port: 1\n");
        // A constructor reference, so the exception is raised inside assertThrows.
        assertThrows(UnprocessableConfigurationException.class, ConfigurationProvider::new);
    }

    @Test
    void singleTenantContextCarriesTheKeysAndRouterUrl() throws Exception {
        TestHome.of(home, """
                shared:
                  security:
                    joinKey: join
                    masterKey: master
                """);
        TenantContext tenant = new ConfigurationProvider().getSingleTenantContext();

        assertEquals(ConfigurationProvider.SINGLE_TENANT_KEY, tenant.getId());
        assertEquals("join", tenant.getJoinKey());
        assertEquals("master", tenant.getMasterKey());
        // No router.port is set, so the URL uses the router port default 8046.
        assertEquals("http://localhost:8046", tenant.getJpdUrl());
    }

    @Test
    void missingKeysFail() throws Exception {
        TestHome.of(home, "shared:\n  security:\n    joinKey: join\n");
        ConfigurationProvider provider = new ConfigurationProvider();

        assertEquals("join", provider.getJoinKey());
        // The message matches ArgUtils.requireNonNull, which throws IllegalArgumentException for a
        // missing value.
        assertEquals("Master key is unavailable", assertThrows(IllegalArgumentException.class, provider::getMasterKey).getMessage());
        // Empties system.yaml, so no join key is set anywhere.
        TestHome.of(home, "");
        assertEquals("Join key is unavailable",
                assertThrows(IllegalArgumentException.class, new ConfigurationProvider()::getJoinKey).getMessage());
    }

    @Test
    void multiTenantProviderAnswersForTheCurrentTenant() throws Exception {
        TestHome.of(home, """
                shared:
                  jfrogUrl: https://platform.example/
                  multiTenant:
                    enabled: true
                """);
        // "jfconfig.port" in additionalProperties wins over system.yaml and the defaults, through
        // TenantAwareSysconfig.get.
        TenantContext tenant = TenantContext.builder().id("t1").joinKey("tenant-join")
                .additionalProperties(Map.of("jfconfig.port", "9999")).build();
        // The lambda returns the same tenant on every call, so each getter answers for t1.
        ConfigurationProvider provider = new ConfigurationProvider(() -> tenant);

        assertEquals("https://platform.example/access", provider.getAccessUrl());
        assertEquals(9999, provider.getHttpPort());
        // The join key comes from the tenant, not from shared.security.
        assertEquals("tenant-join", provider.getJoinKey());
    }

    @Test
    void versionComesFromTheBuild() throws Exception {
        TestHome.of(home, "");
        ConfigVersion version = new ConfigurationProvider().getConfigVersion();

        // The message argument prints the actual value when the pattern does not match.
        assertTrue(version.version().matches("\\d+\\.\\d+\\.\\d+.*"), version.version());
        assertTrue(version.revision().matches("[0-9a-f]{7,}"), version.revision());
    }
}
