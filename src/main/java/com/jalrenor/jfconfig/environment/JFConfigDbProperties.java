/*
 * Supplies database settings for this service by extending DbProperties with a default pool of 100
 * active and 10 idle connections. createDbProperties derives default Derby home and log paths from
 * the provider's file-system layout. It creates the Derby log file when the configured database
 * type is derby, then passes both paths, the SysConfig and the service name to the superclass.
 */
package com.jalrenor.jfconfig.environment;

import com.jalrenor.sysconf.SysConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jfrog.storage.DbProperties;

/**
 * @see ConfigurationProvider
 */
public class JFConfigDbProperties extends DbProperties {

    private static final int DEFAULT_MAX_ACTIVE_CONNECTIONS = 100;
    private static final int DEFAULT_MAX_IDLE_CONNECTIONS = 10;

    public JFConfigDbProperties(SysConfig sysConfig, String defaultDbHome, String defaultDbLog) {
        super(sysConfig, defaultDbHome, defaultDbLog, Keys.SERVICE_NAME);
    }

    @Override
    protected int getDefaultMaxActiveConnections() {
        return DEFAULT_MAX_ACTIVE_CONNECTIONS;
    }

    @Override
    protected int getDefaultMaxIdleConnections() {
        return DEFAULT_MAX_IDLE_CONNECTIONS;
    }

    public static DbProperties createDbProperties(ConfigurationProvider configurationProvider) {
        JFConfigFileSystemLayout fileSystemLayout = configurationProvider.getJfConfigFileSystemLayout();
        // Define path defaults according to the current home directory
        Path derbyHome = fileSystemLayout.getDataDir().resolve("derby").toAbsolutePath();
        Path derbyLog = fileSystemLayout.getLogDir().resolve("jfconfig-derby.log");

        // The log file is created only for Derby; other database types still receive both paths as
        // defaults.
        if ("derby".equals(configurationProvider.getDbType())) {
            try {
                // Checked first because Files.createFile throws if the file already exists; a
                // missing log directory also fails here and is wrapped.
                if (!derbyLog.toFile().exists()) {
                    Files.createFile(derbyLog);
                }
            } catch (IOException e) {
                throw new UnprocessableConfigurationException("Unable to configure derby home", e);
            }
        }
        return new JFConfigDbProperties(configurationProvider.getSysConfig(), derbyHome.toString(), derbyLog.toString());
    }
}
