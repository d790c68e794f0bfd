/*
 * Checks that configureLogback writes logback.xml and logback-include.xml under var/etc/jfconfig
 * and logs to var/log. It also checks that an existing logback.xml is kept, and that system.yaml
 * settings switch the console encoder, the file appender and the tenant field in the pattern.
 * configureLogback reconfigures the one global LoggerContext on each call, using whatever home
 * sysconf.home names at that moment. That context is shared across test classes, so it is reset
 * after all these tests.
 */
package com.jalrenor.jfconfig.environment;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.JsonEncoder;
import ch.qos.logback.core.OutputStreamAppender;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.MDC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LogbackConfiguratorTest {
    @TempDir
    Path home;

    /**
     * Resetting drops the appenders that point into this class's temp folders.
     */
    @AfterAll
    static void resetLogback() {
        ((LoggerContext) org.slf4j.LoggerFactory.getILoggerFactory()).reset();
    }

    @Test
    void writesTheFilesAndLogsToTheLogFolder() throws Exception {
        TestHome.of(home, "");
        LoggerContext context = LogbackConfigurator.configureLogback();
        context.getLogger("test").info("hello file");

        Path etc = home.resolve("var/etc/jfconfig");
        // logback.xml refers to the include file by its absolute path.
        assertTrue(Files.readString(etc.resolve("logback.xml")).contains(etc + "/logback-include.xml"));
        assertTrue(Files.exists(etc.resolve("logback-include.xml")));
        // The pattern writes the thread and the logger name: main, then test.
        assertTrue(Files.readString(home.resolve("var/log/jfconfig-service.log")).contains("|main|test - hello file"));
        // Both definers must give the same log folder.
        assertEquals(new JFConfigLogDirPropertyDefiner().getPropertyValue(), new ConfigLogDirPropertyDefiner().getPropertyValue());
    }

    @Test
    void keepsAnEditedLogbackXmlAndWritesAMissingInclude() throws Exception {
        TestHome.of(home, "");
        Path etc = Files.createDirectories(home.resolve("var/etc/jfconfig"));
        String edited = "<configuration><!-- edited --></configuration>";
        Files.writeString(etc.resolve("logback.xml"), edited);

        LogbackConfigurator.configureLogback();

        // An existing logback.xml is left untouched, while the missing include is still written.
        assertEquals(edited, Files.readString(etc.resolve("logback.xml")));
        assertTrue(Files.exists(etc.resolve("logback-include.xml")));
    }

    @Test
    void systemYamlSwitchesTheOutput() throws Exception {
        TestHome.of(home, """
                shared:
                  logging:
                    enableJsonConsoleLogAppenders: true
                jfconfig:
                  logging:
                    disableFileAppenders: true
                """);
        Logger root = LogbackConfigurator.configureLogback().getLogger(Logger.ROOT_LOGGER_NAME);
        // enableJsonConsoleLogAppenders swaps the console encoder for JSON, and
        // disableFileAppenders removes FILE.
        assertInstanceOf(JsonEncoder.class, ((OutputStreamAppender<?>) root.getAppender("CONSOLE")).getEncoder());
        assertNull(root.getAppender("FILE"));

        // A second home with multi-tenancy on. Calling configureLogback again reconfigures the
        // context for that home.
        TestHome.of(home.resolve("tenants"), "shared:\n  multiTenant:\n    enabled: true\n");
        LoggerContext context = LogbackConfigurator.configureLogback();
        // The tenant is put before the call and removed after, so it does not stay on the main
        // thread for later logging.
        MDC.put("tenant", "t1");
        context.getLogger("test").info("hello tenant");
        MDC.remove("tenant");
        String logged = Files.readString(home.resolve("tenants/var/log/jfconfig-service.log"));
        assertTrue(logged.contains("|main|t1|test - hello tenant"), logged);
        // The tenant field must not show as the literal null.
        assertFalse(logged.contains("null"));
    }
}
