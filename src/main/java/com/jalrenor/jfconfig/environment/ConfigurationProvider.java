/*
 * Reads the service's settings from a SysConfig built at construction and exposes them as typed
 * values: strings, ints, booleans, durations, lists and maps. Most getters go through the static
 * helpers at the bottom. For ints and doubles, those helpers fall back to DEFAULT_CONFIGURATION
 * when parsing fails. Several values are derived from others: the router URL and gRPC target come
 * from routerHost plus the router port, and the Access URL comes from either shared.jfrogUrl or
 * that router URL. A single-tenant context is built lazily from the join key, master key and
 * router URL, and every instance shares it.
 */
package com.jalrenor.jfconfig.environment;

import com.jalrenor.commons.multitenantinfra.context.TenantContext;
import com.jalrenor.commons.multitenantinfra.context.TenantContextService;
import com.jalrenor.sysconf.SysConfig;

import io.netty.util.NettyRuntime;

import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.jfrog.common.StringList;

import static java.util.Map.entry;

/**
 *  JFConfig configuration provider used to implement configuration and configuration types required for the startup and then used by the application.
 *
 * @see SysConfig
 */
@Slf4j
public class ConfigurationProvider {
    private static final String CONTEXT_PATH = "/jfconfig";
    /**
     * Id given to the lazily built single-tenant context.
     */
    public static final String SINGLE_TENANT_KEY = "single_tenant";
    /**
     * Settable only within the package. Replacing it does not rebuild syncConfig or the
     * file-system layout, which were created from the original instance at construction.
     */
    @Getter
    @Setter(AccessLevel.PACKAGE)
    private SysConfig sysConfig;
    @Getter
    private final SyncConfig syncConfig;
    @Getter
    private final ConfigVersion configVersion;
    @Getter
    private final JFConfigFileSystemLayout jfConfigFileSystemLayout;

    /**
     * Static, so the first instance to call getSingleTenantContext fixes the context for all later
     * instances; access is guarded by the class lock.
     */
    private static TenantContext singleTenantContext;

    /**
     * Fallback values read by getIntOrDefault and getDoubleOrDefault when a configured value fails
     * to parse, so any int or double key read through those helpers needs an entry here that
     * parses. The netty worker-thread default is computed once at class load; for example, 4
     * processors give 8.
     */
    final static Map<String, String> DEFAULT_CONFIGURATION = Map.ofEntries(
            entry("shared.runtime.isSaas", "false"),
            entry("fips.mode", "none"),
            entry("shared.security.bootstrapKeysReadTimeoutSecs", String.valueOf(120)),
            entry("shared.logging.enableJsonConsoleLogAppenders", String.valueOf(false)),
            entry("shared.multiTenant.enabled", String.valueOf(false)),
            entry("jfconfig.accessClient.connectionTimeoutSecs", String.valueOf(5)),
            entry("jfconfig.accessClient.maxJoinRetries", String.valueOf(90)),
            entry("jfconfig.accessClient.socketTimeoutSecs", String.valueOf(45)),
            entry("jfconfig.accessClient.waitJoinMillis", String.valueOf(1000)),
            entry("jfconfig.accessClient.insecure", "false"),
            entry("jfconfig.accessClient.versionCacheExpirationSecs", String.valueOf(60)),
            entry("jfconfig.accessClient.providerCacheTimeoutSecs", String.valueOf(Duration.ofHours(3).toSeconds())),
            entry("jfconfig.accessClient.useSharedGrpcChannel", String.valueOf(false)),
            entry("jfconfig.database.driver", "org.apache.derby.jdbc.EmbeddedDriver"),
            entry("jfconfig.database.maxOpenConnections", String.valueOf(100)),
            entry("jfconfig.database.password", ""),
            entry("jfconfig.database.timeoutSecs", String.valueOf(600)),
            entry("jfconfig.database.type", "derby"),
            entry("jfconfig.database.url", "jdbc:derby:{db.home};create=true"),
            entry("jfconfig.database.username", ""),
            entry("jfconfig.database.migrationRetry.maxIntervalSecs", String.valueOf(Duration.ofMinutes(15).toSeconds())),
            entry("jfconfig.database.migrationRetry.initialDelayMillis", String.valueOf(2000)),
            entry("jfconfig.database.migrationRetry.backoff", String.valueOf(1.5)),
            entry("jfconfig.database.schemaName", ""),
            entry("jfconfig.grpc.maxInboundMetadataSize", String.valueOf(8192)),
            entry("jfconfig.security.exposeApplicationHeaders", String.valueOf(false)),
            entry("jfconfig.grpc.port", String.valueOf(8011)),
            entry("jfconfig.healthCheck.initialDelaySecs", String.valueOf(15)),
            entry("jfconfig.healthCheck.intervalSecs", String.valueOf(10)),
            entry("jfconfig.heartbeat.staleDurationSecs", String.valueOf(60)),
            entry("jfconfig.multiTenant.parallelMigrationsCount", String.valueOf(0)),
            entry("jfconfig.port", String.valueOf(8010)),
            entry("jfconfig.routerHost", "localhost"),
            entry("jfconfig.tomcat.config", ""),
            entry("jfconfig.newrelic.licenseKey", ""),
            entry("jfconfig.newrelic.namespace", "devel"),
            entry("jfconfig.newrelic.logLevel", "off"),
            entry("jfconfig.newrelic.enabled", String.valueOf(false)),
            entry("jfconfig.newrelic.environment", "devel"),
            entry("jfconfig.metrics.enabled", String.valueOf(true)),
            entry("jfconfig.metrics.logPeriodically", String.valueOf(true)),
            entry("jfconfig.metrics.exclude", ""),
            entry("jfconfig.metrics.intervalSecs", String.valueOf(60)),
            entry("jfconfig.metrics.tokenVerification.accessUrl", ""),
            entry("jfconfig.sync.enabled", String.valueOf(true)),
            entry("jfconfig.sync.k8s.endpoints", ""),
            entry("jfconfig.sync.k8s.headless.svc", ""),
            entry("jfconfig.sync.maximum-future-time-diff-millis", String.valueOf(60000)),
            entry("jfconfig.sync.channel.cache-time", String.valueOf(3600)),
            entry("jfconfig.sync.channel.cache-size", String.valueOf(100)),
            entry("jfconfig.sync.token.cache-time", String.valueOf(3600)),
            entry("jfconfig.grpc.maxInboundMessageSize", String.valueOf(20000000)),
            entry("jfconfig.grpc.nettyEventLoopType", String.valueOf(NettyEventLoopType.NIO)),
            entry("jfconfig.grpc.nettyWorkerThreads", String.valueOf(NettyRuntime.availableProcessors() * 2)),
            entry("jfconfig.grpc.stream.asyncKeepaliveEnabled", String.valueOf(false)),
            entry("jfconfig.grpc.stream.writeTimeoutSecs", String.valueOf(2)),
            entry("jfconfig.grpc.stream.maxConsecutiveFailures", String.valueOf(3)),
            entry("jfconfig.grpc.connector.minThreads", String.valueOf(10)),
            entry("jfconfig.grpc.connector.maxThreads", String.valueOf(20000)),
            entry("jfconfig.grpc.connector.threadKeepAliveSecs", String.valueOf(60)),
            entry("jfconfig.grpc.limitPerTenantEnabled", String.valueOf(false)),
            entry("jfconfig.grpc.isVirtualThreadEnabled", String.valueOf(false)),
            entry("jfconfig.http.connector.maxThreads", String.valueOf(200)),
            entry("jfconfig.http.limitPerTenantEnabled", String.valueOf(false)),
            entry("jfconfig.sync.token.cache-size", String.valueOf(3600)),
            entry("jfconfig.sync.connectTimeoutSecs", String.valueOf(2)),
            entry("jfconfig.sync.responseTimeoutSecs", String.valueOf(5)),
            entry("jfconfig.sync.deadlineSecs", String.valueOf(5)),
            entry("jfconfig.data.migration.auto.enabled", String.valueOf(true)),
            entry("jfconfig.data.migration.auto.intervalMins", String.valueOf(5)),
            entry("jfconfig.logging.requestFilter.enabled", String.valueOf(false)),
            entry("jfconfig.logging.requestFilter.http.ignorePaths", ""),
            entry("jfconfig.logging.requestFilter.http.ignoreStatusCodes", ""),
            entry("jfconfig.logging.requestFilter.http.ignoreDurationThresholdMillis", String.valueOf(100)),
            entry("jfconfig.logging.requestFilter.grpc.ignorePaths", ""),
            entry("jfconfig.logging.requestFilter.grpc.ignoreStatusCodes", ""),
            entry("jfconfig.logging.requestFilter.grpc.ignoreDurationThresholdMillis", String.valueOf(100)),
            entry("jfconfig.launchDarkly.sdkKey", ""),
            entry("jfconfig.launchDarkly.context", ""),
            entry("jfconfig.launchDarkly.whitelisted.etcdContext.keys", ""),
            entry("jfconfig.externalFeatureFlagProvider.enabled", String.valueOf(false)),
            entry("jfconfig.logging.disableFileAppenders", String.valueOf(false)));

    /**
     * Locates the home directory through SysConfig and delegates to the path constructor.
     */
    public ConfigurationProvider() {
        this(SysConfig.detectAbsoluteHomeDir().toPath());
    }

    ConfigurationProvider(Path homeDir) {
        // Built first because the layout and sync config below both read from it.
        this.sysConfig = ConfigurationInitializer.initSysconfig(homeDir);
        this.jfConfigFileSystemLayout = new JFConfigFileSystemLayout(sysConfig.getHomeDir());
        this.configVersion = ConfigVersion.initVersion();
        // The sync config receives the same SysConfig instance this provider holds at this point.
        this.syncConfig = new SyncConfigImpl(sysConfig);
    }

   /**
    * Creates a ConfigurationProvider instance that supports multi-tenant configuration.
    *
    * @param tenantContextService the {@link TenantContextService} instance
    */
    public ConfigurationProvider(TenantContextService tenantContextService) {
        // Same sequence as the path constructor, except that the initializer also receives the
        // tenant context service.
        Path homeDir = SysConfig.detectAbsoluteHomeDir().toPath();
        this.sysConfig = ConfigurationInitializer.initSysconfig(homeDir, tenantContextService);
        this.jfConfigFileSystemLayout = new JFConfigFileSystemLayout(sysConfig.getHomeDir());
        this.configVersion = ConfigVersion.initVersion();
        this.syncConfig = new SyncConfigImpl(sysConfig);
    }

    public String getContextPath() {
        return CONTEXT_PATH;
    }

    public String getJoinKey() {
        // Throws IllegalArgumentException when the helper has no join key; getMasterKey behaves
        // the same way for the master key.
        return sysConfig.helper().getJoinKey().orElseThrow(() -> new IllegalArgumentException("Join key is unavailable"));
    }

    public String getMasterKey() {
        return sysConfig.helper().getMasterKey().orElseThrow(() -> new IllegalArgumentException("Master key is unavailable"));
    }

    public String getTomcatConfig() {
        return sysConfig.getOrFail("jfconfig.tomcat.config");
    }
    public String getRouterUrl() {
        // The scheme is fixed to http. The host comes from jfconfig.routerHost and the port from
        // the SysConfig helper.
        return String.format("http://%s:%d", getRouterHost(), getRouterPort());
    }

    public String getAccessUrl() {
        String url = sysConfig.get("shared.jfrogUrl", "");
        // The configured base URL is used only when it is non-blank and multi-tenant mode is on;
        // in every other case the router URL is used.
        if (StringUtils.isNotBlank(url) && isMultiTenant()) {
            // Avoids a double slash: a base ending in '/' gets 'access' appended, any other base
            // gets '/access'.
            if (url.endsWith("/")) {
                url += "access";
            } else {
                url += "/access";
            }
            log.debug("Resolved Access URL from {}: {}", "shared.jfrogUrl", url);
            return url;
        }
        // Fallback reaches Access through the router: the router URL followed by '/access'.
        url = String.format("%s/access", getRouterUrl());
        log.debug("Using default Access URL: {}", url);
        return url;
    }

    public String getMetricsTokenVerificationUrl() {
        return sysConfig.getOrFail("jfconfig.metrics.tokenVerification.accessUrl");
    }

    public int getMultiTenantParallelMigrationsCount() {
        // The default of 0 selects the fallback of half of maxOpenConnections, so the default 100
        // gives 50.
        int count = getIntOrDefault(sysConfig, "jfconfig.multiTenant.parallelMigrationsCount");
        if (count <= 0) {
            count = getIntOrDefault(sysConfig, "jfconfig.database.maxOpenConnections") / 2;
        }
        // Keeps the result at least 1. For example, maxOpenConnections of 1 gives 1/2 = 0, which
        // becomes 1; a negative result also becomes 1.
        return Math.max(1, count);
    }

    public boolean isMetricsEnabled() {
        return getBoolean(sysConfig, "jfconfig.metrics.enabled");
    }

    public boolean isMetricsLogPeriodically() {
        return getBoolean(sysConfig, "jfconfig.metrics.logPeriodically");
    }

    /**
     * Reads shared.multiTenant.enabled (default false). isSingleTenant is its negation, and
     * getAccessUrl branches on it.
     */
    public boolean isMultiTenant() {
        return getBoolean(sysConfig, "shared.multiTenant.enabled");
    }

    public boolean isSingleTenant() {
        return !isMultiTenant();
    }

    public List<String> getMetricsExclude() {
        // String.split drops trailing empty strings, but an empty value still yields one empty
        // element, so the default gives a one-item list. For example, "a,b" gives [a, b] and "a,"
        // gives [a]. The returned list is unmodifiable.
        return Stream.of(sysConfig.getOrFail("jfconfig.metrics.exclude").split(",")).toList();
    }

    public int getMetricsIntervalSecs() {
        return getIntOrDefault(sysConfig, "jfconfig.metrics.intervalSecs");
    }

    public Duration getHealthcheckInterval() {
        return Duration.ofSeconds(getIntOrDefault(sysConfig, "jfconfig.healthCheck.intervalSecs"));
    }

    public long getHeartbeatStaleDurationMillis() {
        // Seconds converted to millis, so the default 60 gives 60000.
        return Duration.ofSeconds(getIntOrDefault(sysConfig, "jfconfig.heartbeat.staleDurationSecs")).toMillis();
    }

    public Duration getHealthcheckInitialDelay() {
        return Duration.ofSeconds(getIntOrDefault(sysConfig, "jfconfig.healthCheck.initialDelaySecs"));
    }

    public String getRouterGrpcTarget() {
        // Same host and port as getRouterUrl but without a scheme; with the default host it is
        // localhost followed by a colon and the port.
        return String.format("%s:%d", getRouterHost(), getRouterPort());
    }

    private String getRouterHost() {
        return sysConfig.getOrFail("jfconfig.routerHost");
    }

    public int getRouterPort() {
        // The port comes from the SysConfig helper rather than a key in DEFAULT_CONFIGURATION,
        // unlike the host.
        return sysConfig.helper().getRouterPort();
    }
    public int getHttpPort() {
        return getIntOrDefault(sysConfig, "jfconfig.port");
    }

    public boolean isAutoDataMigrationEnabled() {
        return getBoolean(sysConfig, "jfconfig.data.migration.auto.enabled");
    }

    public int getAutoDataMigrationIntervalMins() {
        return getIntOrDefault(sysConfig, "jfconfig.data.migration.auto.intervalMins");
    }

    public String getLaunchDarklySdkKey() {
        return sysConfig.get("jfconfig.launchDarkly.sdkKey", "");
    }

    public Map<String, String> getLaunchdarklyContext() {
        return getConfigMap(sysConfig.get("jfconfig.launchDarkly.context", ""));
    }

    /**
     * Parses a bracketed list of key=value pairs into a map; null or blank input gives an empty
     * map.
     */
    private static Map<String, String> getConfigMap(String context) {
        if (StringUtils.isBlank(context)) {
            return Collections.emptyMap();
        }
        // Drops the first and last characters, the enclosing brackets, before splitting on commas;
        // for example, {env=prod, team=core} becomes the pairs env=prod and team=core.
        String[] contextPairs = context.substring(1, context.length() - 1).split(",");
        // Each pair is trimmed and split on its first '=', so k=a=b maps k to a=b. Pairs without
        // '=' or with a blank side are skipped, and a repeated key makes the collector throw
        // IllegalStateException. The result is unmodifiable.
        return Arrays.stream(contextPairs)
                .map(pair -> pair.trim().split("=", 2))
                .filter(parts -> parts.length == 2 && StringUtils.isNotBlank(parts[0]) && StringUtils.isNotBlank(parts[1]))
                .collect(Collectors.toUnmodifiableMap(parts -> parts[0], parts -> parts[1]));
    }

    public Map<String, String> getLaunchdarklyWhitelistedEtcdContextKeys() {
        // Uses the same bracketed key=value format as the LaunchDarkly context map.
        return getConfigMap(sysConfig.get("jfconfig.launchDarkly.whitelisted.etcdContext.keys", ""));
    }

    public int getGrpcPort() {
        return getIntOrDefault(sysConfig, "jfconfig.grpc.port");
    }

    public NettyEventLoopType getGrpcEventLoopType() {
        // Parsed through NettyEventLoopType.fromString; the default is the NIO constant's string
        // form.
        return NettyEventLoopType.fromString(sysConfig.getOrFail("jfconfig.grpc.nettyEventLoopType"));
    }

    public int getGrpcNettyWorkerThreads() {
        return getIntOrDefault(sysConfig, "jfconfig.grpc.nettyWorkerThreads");
    }

    public int getGrpcConnectorMinThreads() {
        return getIntOrDefault(sysConfig, "jfconfig.grpc.connector.minThreads");
    }

    public int getGrpcConnectorMaxThreads() {
        return getIntOrDefault(sysConfig, "jfconfig.grpc.connector.maxThreads");
    }

    public int getGrpcConnectorThreadKeepAliveSecs() {
        return getIntOrDefault(sysConfig, "jfconfig.grpc.connector.threadKeepAliveSecs");
    }

    public boolean isGrpcLimitPerTenantEnabled() {
        return getBoolean(sysConfig, "jfconfig.grpc.limitPerTenantEnabled");
    }

    public boolean isGrpcVirtualThreadEnabled() {
        return getBoolean(sysConfig, "jfconfig.grpc.isVirtualThreadEnabled");
    }

    public int getHttpConnectorMaxThreads() {
        return getIntOrDefault(sysConfig, "jfconfig.http.connector.maxThreads");
    }

    public boolean isHttpLimitPerTenantEnabled() {
        return getBoolean(sysConfig, "jfconfig.http.limitPerTenantEnabled");
    }

    public String getDbType() {
        return sysConfig.getOrFail("jfconfig.database.type");
    }

    public String getDatabaseSchemaName() {
        return sysConfig.getOrFail("jfconfig.database.schemaName");
    }

    public String getNodeId() {
        return sysConfig.getOrFail("shared.node.id");
    }

    public String getNodeIp() {
        return sysConfig.getOrFail("shared.node.ip");
    }

    public boolean isSaas() {
        return getBoolean(sysConfig, "shared.runtime.isSaas");
    }

    public int getMaxInboundMessageSize() {
        return getIntOrDefault(sysConfig, "jfconfig.grpc.maxInboundMessageSize");
    }

    public AccessClientConfiguration getAccessClientConfiguration() {
        // A new object is built on each call from the current sysConfig, as are the request-log
        // and keep-alive configurations below.
        return new AccessClientConfiguration(sysConfig);
    }

    public int getDatabaseTimeoutSeconds() {
        return getIntOrDefault(sysConfig, "jfconfig.database.timeoutSecs");
    }

    public boolean enableJsonLogging() {
        return getBoolean(sysConfig, "shared.logging.enableJsonConsoleLogAppenders");
    }

    public boolean isFileAppendersDisabled() {
        return getBoolean(sysConfig, "jfconfig.logging.disableFileAppenders");
    }

    public RequestLogConfiguration getRequestLogConfiguration() {
        return new RequestLogConfiguration(sysConfig);
    }

    public AsyncKeepAliveConfiguration getAsyncKeepAliveConfiguration() {
        return new AsyncKeepAliveConfiguration(sysConfig);
    }

    public TenantContext getSingleTenantContext() {
        // Locking on the class matches the static field, so concurrent callers from any instance
        // build the context at most once.
        synchronized (ConfigurationProvider.class) {
            if (singleTenantContext == null) {
                // If the join key or master key is missing, the builder chain throws and the field
                // stays null, so the next call tries again.
                singleTenantContext = TenantContext.builder()
                        .id(SINGLE_TENANT_KEY)
                        .joinKey(getJoinKey())
                        .masterKey(getMasterKey())
                        .jpdUrl(getRouterUrl())
                        .additionalProperties(new HashMap<>())
                        .build();
            }
            return singleTenantContext;
        }
    }

    public boolean exposeApplicationHeaders() {
        return getBoolean(sysConfig, "jfconfig.security.exposeApplicationHeaders");
    }
    public boolean isExternalFeatureFlagProviderEnabled(){
        return getBoolean(sysConfig, "jfconfig.externalFeatureFlagProvider.enabled");
    }

    /**
     * Parses the configured value as an int. On a NumberFormatException it switches to the
     * DEFAULT_CONFIGURATION entry, logging a warning and, at debug level, the cause.
     */
    static int getIntOrDefault(SysConfig sysConfig, String key) {
        try {
            return Integer.parseInt(sysConfig.getOrFail(key));
        } catch (NumberFormatException e) {
            String defaultVal = DEFAULT_CONFIGURATION.get(key);
            log.warn("Invalid configuration value for {}, using default: {}", key, defaultVal);
            log.debug("Invalid configuration value for {}, using default: {}", key, defaultVal, e);
            // This parse is not guarded, so the fallback entry itself must be a valid int.
            return Integer.parseInt(defaultVal);
        }
    }

    /**
     * Double counterpart of getIntOrDefault, for values such as the migration backoff (default
     * 1.5).
     */
    static double getDoubleOrDefault(SysConfig sysConfig, String key) {
        try {
            return Double.parseDouble(sysConfig.getOrFail(key));
        } catch (NumberFormatException e) {
            String defaultVal = DEFAULT_CONFIGURATION.get(key);
            log.warn("Invalid configuration value for {}, using default: {}", key, defaultVal);
            log.debug("Invalid configuration value for {}, using default: {}", key, defaultVal, e);
            return Double.parseDouble(defaultVal);
        }
    }

    static boolean getBoolean(SysConfig sysConfig, String key) {
        // No default fallback here: any value other than "true" in any letter case reads as false.
        return Boolean.parseBoolean(sysConfig.getOrFail(key));
    }

    static List<String> csvConfigToList(SysConfig sysConfig, String key) {
        // An absent key gives an immutable empty list; otherwise the raw string is handed to
        // StringList.
        Optional<String> csvString = sysConfig.get(key);
        if (csvString.isEmpty()) {
            return List.of();
        }
        return new StringList(csvString.get());
    }
}
