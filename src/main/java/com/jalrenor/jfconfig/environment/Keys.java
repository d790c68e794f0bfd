/*
 * Holds configuration key strings and service identifiers as public string constants. Code such as
 * RequestLogConfiguration passes these strings to SysConfig and ConfigurationProvider helpers, and
 * JFConfigFileSystemLayout hands SERVICE_NAME to SysLayout. The keys are dotted paths grouped by
 * prefix: shared. for settings outside the service namespace and jfconfig. for the service's own
 * sections.
 */
package com.jalrenor.jfconfig.environment;

import lombok.experimental.UtilityClass;

/**
 * Lombok's UtilityClass makes the class final with a private constructor that throws, so Keys
 * cannot be instantiated or subclassed and its members are reached through the class name.
 */
@UtilityClass
public class Keys {
    /**
     * Unlike every other dotted key here, this one has neither the shared. nor the jfconfig.
     * prefix.
     */
    public static final String FIPS_MODE = "fips.mode";
    /**
     * Passed with the home directory to the SysLayout constructor in JFConfigFileSystemLayout, so
     * the service etc, work and data paths that class returns come from a layout built with this
     * name; it and SERVICE_ID_PREFIX contain no dot, unlike the keys below.
     */
    public static final String SERVICE_NAME = "jfconfig";
    public static final String SERVICE_ID_PREFIX = "jfcfg";

    /**
     * Each constant's value is the exact path string callers pass on, so a constant can be renamed
     * freely, but changing its string changes which configuration entry is read.
     */
    public static final String SHARED_JFROG_URL = "shared.jfrogUrl";
    public static final String SHARED_MULTI_TENANT_ENABLED = "shared.multiTenant.enabled";
    public static final String SHARED_LOGGING_ENABLE_JSON_CONSOLE_LOG_APPENDERS = "shared.logging.enableJsonConsoleLogAppenders";
    public static final String SHARED_NODE_ID = "shared.node.id";
    public static final String SHARED_NODE_IP = "shared.node.ip";
    public static final String SHARED_RUNTIME_IS_SAAS = "shared.runtime.isSaas";
    public static final String SHARED_SECURITY_BOOTSTRAP_KEYS_READ_TIMEOUT_SECS = "shared.security.bootstrapKeysReadTimeoutSecs";
    public static final String SHARED_SECURITY_JOIN_KEY = "shared.security.joinKey";
    public static final String SHARED_SECURITY_MASTER_KEY = "shared.security.masterKey";

    /**
     * The unit of each timing value appears only in the key string (Secs, Millis); nothing in this
     * class converts it.
     */
    public static final String JFCONFIG_ACCESS_CLIENT_CONNECTION_TIMEOUT_SECS = "jfconfig.accessClient.connectionTimeoutSecs";
    public static final String JFCONFIG_ACCESS_CLIENT_MAX_JOIN_RETRIES = "jfconfig.accessClient.maxJoinRetries";
    public static final String JFCONFIG_ACCESS_CLIENT_SOCKET_TIMEOUT_SECS = "jfconfig.accessClient.socketTimeoutSecs";
    public static final String JFCONFIG_ACCESS_CLIENT_WAIT_JOIN_MILLIS = "jfconfig.accessClient.waitJoinMillis";
    public static final String JFCONFIG_ACCESS_CLIENT_VERSION_CACHE_EXPIRATION_SECS = "jfconfig.accessClient.versionCacheExpirationSecs";
    public static final String JFCONFIG_ACCESS_CLIENT_PROVIDER_CACHE_TIMEOUT_SECS = "jfconfig.accessClient.providerCacheTimeoutSecs";
    public static final String JFCONFIG_ACCESS_CLIENT_INSECURE = "jfconfig.accessClient.insecure";
    public static final String JFCONFIG_ACCESS_CLIENT_USE_SHARED_GRPC_CHANNEL = "jfconfig.accessClient.useSharedGrpcChannel";

    /**
     * Three of these keys share the extra jfconfig.database.migrationRetry segment, while
     * schemaName sits directly under jfconfig.database.
     */
    public static final String JFCONFIG_DATABASE_DRIVER = "jfconfig.database.driver";
    public static final String JFCONFIG_DATABASE_MAX_OPEN_CONNECTIONS = "jfconfig.database.maxOpenConnections";
    public static final String JFCONFIG_DATABASE_PASSWORD = "jfconfig.database.password";
    public static final String JFCONFIG_DATABASE_TIMEOUT_SECS = "jfconfig.database.timeoutSecs";
    public static final String JFCONFIG_DATABASE_TYPE = "jfconfig.database.type";
    public static final String JFCONFIG_DATABASE_URL = "jfconfig.database.url";
    public static final String JFCONFIG_DATABASE_USERNAME = "jfconfig.database.username";
    public static final String JFCONFIG_DATABASE_MIGRATIONRETRY_MAXINTERVAL_SECS = "jfconfig.database.migrationRetry.maxIntervalSecs";
    public static final String JFCONFIG_DATABASE_MIGRATIONRETRY_BACKOFF = "jfconfig.database.migrationRetry.backoff";
    public static final String JFCONFIG_DATABASE_MIGRATIONRETRY_INITIALDELAY_MILLIS = "jfconfig.database.migrationRetry.initialDelayMillis";
    public static final String JFCONFIG_DATABASE_SCHEMA_NAME = "jfconfig.database.schemaName";

    /**
     * These two and the gRPC keys declared further down share the jfconfig.grpc prefix though they
     * are declared apart, so a search by prefix must cover both blocks.
     */
    public static final String JFCONFIG_GRPC_MAX_INBOUND_METADATA_SIZE = "jfconfig.grpc.maxInboundMetadataSize";
    public static final String JFCONFIG_GRPC_PORT = "jfconfig.grpc.port";

    public static final String JFCONFIG_HEALTH_CHECK_INITIAL_DELAY_SECS = "jfconfig.healthCheck.initialDelaySecs";
    public static final String JFCONFIG_HEALTH_CHECK_INTERVAL_SECS = "jfconfig.healthCheck.intervalSecs";
    public static final String JFCONFIG_HEARTBEAT_STALE_DURATION_SECS = "jfconfig.heartbeat.staleDurationSecs";

    public static final String JFCONFIG_MULTI_TENANT_PARALLEL_MIGRATIONS_COUNT = "jfconfig.multiTenant.parallelMigrationsCount";
    /**
     * jfconfig.port and jfconfig.grpc.port are separate keys, so each port needs its own entry.
     */
    public static final String JFCONFIG_PORT = "jfconfig.port";
    public static final String JFCONFIG_ROUTER_HOST = "jfconfig.routerHost";

    public static final String JFCONFIG_SECURITY_EXPOSE_APPLICATION_HEADERS = "jfconfig.security.exposeApplicationHeaders";
    public static final String JFCONFIG_TOMCAT_CONFIG = "jfconfig.tomcat.config";
    public static final String JFCONFIG_NEWRELIC_LICENSEKEY = "jfconfig.newrelic.licenseKey";
    public static final String JFCONFIG_NEWRELIC_NAMESPACE = "jfconfig.newrelic.namespace";
    public static final String JFCONFIG_NEWRELIC_LOGLEVEL = "jfconfig.newrelic.logLevel";
    public static final String JFCONFIG_NEWRELIC_ENABLED = "jfconfig.newrelic.enabled";
    public static final String JFCONFIG_NEWRELIC_ENVIRONMENT = "jfconfig.newrelic.environment";
    public static final String JFCONFIG_METRICS_EXCLUDE = "jfconfig.metrics.exclude";
    public static final String JFCONFIG_METRICS_ENABLED = "jfconfig.metrics.enabled";
    public static final String JFCONFIG_METRICS_INTERVAL_SECS = "jfconfig.metrics.intervalSecs";
    public static final String JFCONFIG_METRICS_TOKEN_VERIFICATION_ACCESS_URL = "jfconfig.metrics.tokenVerification.accessUrl";
    public static final String JFCONFIG_METRICS_LOG_PERIODICALLY = "jfconfig.metrics.logPeriodically";
    public static final String JFCONFIG_EXTRAJAVAOPTS = "jfconfig.extraJavaOpts";

    /**
     * Sync keys mix camelCase endings such as connectTimeoutSecs with hyphenated ones such as
     * maximum-future-time-diff-millis, cache-time and cache-size; the constant names do not show
     * the hyphenated spelling, so read the string, not the name, when writing configuration.
     */
    public static final String JFCONFIG_SYNC_ENABLED = "jfconfig.sync.enabled";
    public static final String JFCONFIG_SYNC_K8S_ENDPOINTS = "jfconfig.sync.k8s.endpoints";
    /**
     * The string ends in headless.svc, one segment more than the constant name shows.
     */
    public static final String JFCONFIG_SYNC_K8S_HEADLESS = "jfconfig.sync.k8s.headless.svc";
    public static final String JFCONFIG_SYNC_FUTURE_TIME_MILLIS = "jfconfig.sync.maximum-future-time-diff-millis";
    /**
     * Both CACHE_SECS constants point at paths ending in cache-time, and both MAX_SIZE constants
     * at paths ending in cache-size.
     */
    public static final String JFCONFIG_SYNC_CHANNEL_CACHE_SECS = "jfconfig.sync.channel.cache-time";
    public static final String JFCONFIG_SYNC_CHANNEL_CACHE_MAX_SIZE = "jfconfig.sync.channel.cache-size";
    public static final String JFCONFIG_SYNC_TOKEN_CACHE_SECS = "jfconfig.sync.token.cache-time";
    public static final String JFCONFIG_SYNC_TOKEN_CACHE_MAX_SIZE = "jfconfig.sync.token.cache-size";
    public static final String JFCONFIG_SYNC_CONNECT_TIMEOUT_SECS = "jfconfig.sync.connectTimeoutSecs";
    public static final String JFCONFIG_SYNC_RESPONSE_TIMEOUT_SECS = "jfconfig.sync.responseTimeoutSecs";
    public static final String JFCONFIG_SYNC_DEADLINE_SECS = "jfconfig.sync.deadlineSecs";

    /**
     * Reads jfconfig.grpc.maxInboundMessageSize, a separate key from
     * JFCONFIG_GRPC_MAX_INBOUND_METADATA_SIZE above.
     */
    public static final String JFCONFIG_GRPC_MAX_INBOUND_MSZ_SIZE = "jfconfig.grpc.maxInboundMessageSize";
    public static final String JFCONFIG_GRPC_NETTY_EVENT_LOOP_TYPE = "jfconfig.grpc.nettyEventLoopType";
    public static final String JFCONFIG_GRPC_NETTY_WORKER_THREADS = "jfconfig.grpc.nettyWorkerThreads";
    public static final String JFCONFIG_GRPC_STREAM_ASYNC_KEEPALIVE_ENABLED = "jfconfig.grpc.stream.asyncKeepaliveEnabled";
    public static final String JFCONFIG_GRPC_STREAM_WRITE_TIMEOUT_SECS = "jfconfig.grpc.stream.writeTimeoutSecs";
    public static final String JFCONFIG_GRPC_STREAM_MAX_CONSECUTIVE_FAILURES = "jfconfig.grpc.stream.maxConsecutiveFailures";

    /**
     * The gRPC connector has minThreads, maxThreads and threadKeepAliveSecs under
     * jfconfig.grpc.connector, while the HTTP side below has only maxThreads under
     * jfconfig.http.connector.
     */
    public static final String JFCONFIG_GRPC_CONNECTOR_MIN_THREADS = "jfconfig.grpc.connector.minThreads";
    public static final String JFCONFIG_GRPC_CONNECTOR_MAX_THREADS = "jfconfig.grpc.connector.maxThreads";
    public static final String JFCONFIG_GRPC_CONNECTOR_THREAD_KEEP_ALIVE_SECS = "jfconfig.grpc.connector.threadKeepAliveSecs";
    public static final String JFCONFIG_GRPC_LIMIT_PER_TENANT_ENABLED = "jfconfig.grpc.limitPerTenantEnabled";
    public static final String JFCONFIG_GRPC_IS_VIRTUAL_THREAD_ENABLED = "jfconfig.grpc.isVirtualThreadEnabled";

    public static final String JFCONFIG_HTTP_CONNECTOR_MAX_THREADS = "jfconfig.http.connector.maxThreads";
    public static final String JFCONFIG_HTTP_LIMIT_PER_TENANT_ENABLED = "jfconfig.http.limitPerTenantEnabled";

    /**
     * These sit under jfconfig.data.migration.auto, apart from the
     * jfconfig.database.migrationRetry keys, and the interval key is named in minutes.
     */
    public static final String JFCONFIG_AUTO_DATA_MIGRATION_ENABLED = "jfconfig.data.migration.auto.enabled";
    public static final String JFCONFIG_AUTO_DATA_MIGRATION_INTERVAL_MINS = "jfconfig.data.migration.auto.intervalMins";

    /**
     * Read by RequestLogConfiguration: enabled through SysConfig.getBoolean with false as
     * fallback, the ignorePaths keys through csvConfigToList into string sets, the status code
     * keys into integer sets with unparsable entries dropped, and the threshold keys through
     * ConfigurationProvider.getIntOrDefault.
     */
    public static final String JFCONFIG_LOGGING_REQUESTFILTER_ENABLED = "jfconfig.logging.requestFilter.enabled";
    public static final String JFCONFIG_LOGGING_REQUESTFILTER_HTTP_IGNORE_PATHS = "jfconfig.logging.requestFilter.http.ignorePaths";
    public static final String JFCONFIG_LOGGING_REQUESTFILTER_HTTP_IGNORE_STATUS_CODES = "jfconfig.logging.requestFilter.http.ignoreStatusCodes";
    public static final String JFCONFIG_LOGGING_REQUESTFILTER_HTTP_IGNORE_DURATION_THRESHOLD_MILLIS = "jfconfig.logging.requestFilter.http.ignoreDurationThresholdMillis";
    public static final String JFCONFIG_LOGGING_REQUESTFILTER_GRPC_IGNORE_PATHS = "jfconfig.logging.requestFilter.grpc.ignorePaths";
    public static final String JFCONFIG_LOGGING_REQUESTFILTER_GRPC_IGNORE_STATUS_CODES = "jfconfig.logging.requestFilter.grpc.ignoreStatusCodes";
    public static final String JFCONFIG_LOGGING_REQUESTFILTER_GRPC_IGNORE_DURATION_THRESHOLD_MILLIS = "jfconfig.logging.requestFilter.grpc.ignoreDurationThresholdMillis";

    public static final String JFCONFIG_LAUNCH_DARKLY_SDK_KEY = "jfconfig.launchDarkly.sdkKey";
    public static final String JFCONFIG_LAUNCH_DARKLY_CONTEXT = "jfconfig.launchDarkly.context";
    public static final String JFCONFIG_LAUNCH_DARKLY_WHITELISTED_ETCD_CONTEXT_KEYS = "jfconfig.launchDarkly.whitelisted.etcdContext.keys";
    /**
     * This toggle sits directly under jfconfig rather than under the shared prefix of the three
     * keys above it.
     */
    public static final String JFCONFIG_EXTERNAL_FEATUREFLAG_PROVIDER_ENABLED = "jfconfig.externalFeatureFlagProvider.enabled";

    /**
     * Controls whether file appenders are disabled.
     */
    public static final String JFCONFIG_LOGGING_DISABLE_FILE_APPENDERS = "jfconfig.logging.disableFileAppenders";
}
