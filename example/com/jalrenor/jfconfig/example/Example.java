/*
 * Configures Logback, then builds a ConfigurationProvider for the detected home and logs a sample
 * of its settings: ports, URLs, node, version, request-log and sync options, and the database URL.
 * The order matters. Logging is set up before the first log call. The directories are created
 * before the database properties are built, because the default derby database fails when the log
 * folder is missing (see derbyWithoutLogFolderFails).
 */
package com.jalrenor.jfconfig.example;

import com.jalrenor.jfconfig.environment.ConfigurationProvider;
import com.jalrenor.jfconfig.environment.JFConfigDbProperties;
import com.jalrenor.jfconfig.environment.LogbackConfigurator;
import com.jalrenor.jfconfig.environment.RequestLogConfiguration;
import com.jalrenor.jfconfig.environment.SyncConfig;

import java.util.Arrays;

import lombok.extern.slf4j.Slf4j;

/**
 * Sets up logging, reads the settings of the home named by -Dsysconf.home and logs a handful of them.
 */
@Slf4j
public class Example {

    public static void main(String[] args) {
        // Called first so that every log line below goes to the appenders this sets up.
        LogbackConfigurator.configureLogback();
        ConfigurationProvider provider = new ConfigurationProvider();
        // Must run before createDbProperties, which needs var/log to exist for the default derby
        // database.
        provider.getJfConfigFileSystemLayout().createDirectoriesIfNeeded();

        log.info("home: {}", provider.getJfConfigFileSystemLayout().getHomeDir());
        log.info("http port: {}, grpc port: {}", provider.getHttpPort(), provider.getGrpcPort());
        log.info("router url: {}, access url: {}", provider.getRouterUrl(), provider.getAccessUrl());
        log.info("grpc event loop: {}, node id: {}", provider.getGrpcEventLoopType(), provider.getNodeId());
        log.info("version: {}", provider.getConfigVersion());

        RequestLogConfiguration requestLog = provider.getRequestLogConfiguration();
        log.info("request log enabled: {}, ignored http paths: {}, ignored http status codes: {}",
                requestLog.isEnabled(), requestLog.getHttpPathFilter(), requestLog.getHttpIgnoreStatusCodes());
        SyncConfig sync = provider.getSyncConfig();
        log.info("sync enabled: {}, endpoints: {}, headless service: {}",
                sync.getEnabled(), Arrays.toString(sync.getEndpoints()), sync.getHeadlessSVCName());

        log.info("database url: {}", JFConfigDbProperties.createDbProperties(provider).getConnectionUrl());
    }
}
