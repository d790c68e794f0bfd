/*
 * Checks the database settings that JFConfigDbProperties builds from the provider, and the paths
 * and folders of two home layouts. Derby is the default. Its URL points into the service data
 * folder, and it needs var/log to exist, so createDirectoriesIfNeeded must run first. A database
 * set in system.yaml replaces the type, URL, driver, credentials and pool size.
 * JFConfigFileSystemLayout comes from the provider, while ConfigFileSystemLayout is built straight
 * from a home path.
 */
package com.jalrenor.jfconfig.environment;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jfrog.storage.DbProperties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DatabaseAndLayoutTest {
    @TempDir
    Path home;

    @Test
    void derbyByDefaultUnderTheDataFolder() throws Exception {
        TestHome.of(home, "");
        ConfigurationProvider provider = new ConfigurationProvider();
        // Creates var/log. Without this step createDbProperties fails, as the next test shows.
        provider.getJfConfigFileSystemLayout().createDirectoriesIfNeeded();

        DbProperties db = JFConfigDbProperties.createDbProperties(provider);

        assertEquals("derby", db.getDbType());
        // Expected URL: "jdbc:derby:" + <home>/var/data/jfconfig/derby + ";create=true", where the
        // path sits in the service data folder.
        assertEquals("jdbc:derby:" + home.resolve("var/data/jfconfig/derby") + ";create=true", db.getConnectionUrl());
        // maxOpenConnections is unset, so the default of 100 applies.
        assertEquals(100, db.getMaxActiveConnections());
        // The derby log file is expected under var/log once the properties are built.
        assertTrue(Files.exists(home.resolve("var/log/jfconfig-derby.log")));
    }

    @Test
    void derbyWithoutLogFolderFails() throws Exception {
        TestHome.of(home, "");
        ConfigurationProvider provider = new ConfigurationProvider();

        // TestHome creates only var/etc, so var/log is missing here.
        assertThrows(UnprocessableConfigurationException.class, () -> JFConfigDbProperties.createDbProperties(provider));
    }

    @Test
    void otherDatabaseAsSystemYamlSetsIt() throws Exception {
        TestHome.of(home, """
                jfconfig:
                  database:
                    type: postgresql
                    url: jdbc:postgresql://localhost:5432/jfconfig
                    driver: org.postgresql.Driver
                    username: user
                    password: pass
                    maxOpenConnections: 20
                """);
        DbProperties db = JFConfigDbProperties.createDbProperties(new ConfigurationProvider());

        assertEquals("postgresql", db.getDbType());
        assertEquals("jdbc:postgresql://localhost:5432/jfconfig", db.getConnectionUrl());
        assertEquals("org.postgresql.Driver", db.getDriverClass());
        assertEquals("user", db.getUsername());
        assertEquals("pass", db.getPassword());
        // The configured maxOpenConnections of 20 replaces the default of 100.
        assertEquals(20, db.getMaxActiveConnections());
        // maxIdleConnections is not configured, so the service default of 10 applies.
        assertEquals(10, db.getMaxIdleConnections());
    }

    @Test
    void layoutPathsAndDirectories() throws Exception {
        TestHome.of(home, "");
        JFConfigFileSystemLayout layout = new ConfigurationProvider().getJfConfigFileSystemLayout();
        layout.createDirectoriesIfNeeded();

        assertEquals(home.resolve("var/etc/jfconfig/logback.xml"), layout.getLogbackXml());
        assertEquals(home.resolve("var/work/jfconfig"), layout.getWorkDir());
        assertEquals(home.resolve("var/etc/system.yaml"), layout.getSystemYaml());
        assertTrue(Files.isDirectory(home.resolve("var/log")));
        assertTrue(Files.isDirectory(home.resolve("var/etc/jfconfig")));
        assertTrue(Files.isDirectory(home.resolve("var/data/jfconfig")));
    }

    @Test
    void olderLayoutPathsAndDirectories() {
        // Needs no system.yaml or provider, only the home path.
        ConfigFileSystemLayout layout = new ConfigFileSystemLayout(home);
        layout.createDirectoriesIfNeeded();

        // The data folder is the product-level var/data, whereas JFConfigFileSystemLayout places
        // service data under var/data/jfconfig.
        assertEquals(home.resolve("var/data"), layout.getDataDir());
        assertEquals(home.resolve("var/etc/jfconfig/logback.xml"), layout.getLogbackXml());
        assertTrue(Files.isDirectory(home.resolve("var/bootstrap/jfconfig")));
        assertTrue(Files.isDirectory(home.resolve("var/work/jfconfig")));
        assertTrue(Files.isDirectory(home.resolve("var/backup/jfconfig")));
    }
}
