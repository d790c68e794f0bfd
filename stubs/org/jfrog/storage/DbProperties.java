/*
 * Stand-in for an outside storage library, which no registry serves: only the members that the
 * configuration layer calls.
 */
package org.jfrog.storage;

import com.jalrenor.sysconf.SysConfig;

import lombok.Getter;

/**
 * A service's database settings, read from {@code <service>.database.*}.
 */
@Getter
public abstract class DbProperties {
    private final String dbType;
    private final String driverClass;
    private final String connectionUrl;
    private final String username;
    private final String password;
    private final int maxActiveConnections;
    private final int maxIdleConnections;

    /**
     * Fills {@code {db.home}} in the URL with defaultDbHome, and for derby sends its log to
     * defaultDbLog.
     */
    protected DbProperties(SysConfig sysConfig, String defaultDbHome, String defaultDbLog, String serviceName) {
        String prefix = serviceName + ".database.";
        dbType = sysConfig.getOrFail(prefix + "type");
        driverClass = sysConfig.get(prefix + "driver", null);
        connectionUrl = sysConfig.getOrFail(prefix + "url").replace("{db.home}", defaultDbHome);
        username = sysConfig.get(prefix + "username", null);
        password = sysConfig.get(prefix + "password", null);
        maxActiveConnections = sysConfig.get(prefix + "maxOpenConnections").map(Integer::parseInt)
                .orElseGet(this::getDefaultMaxActiveConnections);
        maxIdleConnections = sysConfig.get(prefix + "maxIdleConnections").map(Integer::parseInt)
                .orElseGet(this::getDefaultMaxIdleConnections);
        if ("derby".equals(dbType)) {
            System.setProperty("derby.stream.error.file", defaultDbLog);
        }
    }

    protected abstract int getDefaultMaxActiveConnections();

    protected abstract int getDefaultMaxIdleConnections();
}
