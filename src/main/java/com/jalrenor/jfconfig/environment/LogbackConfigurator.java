/*
 * Sets up logback from logback.xml in the service etc directory of the detected home, first
 * writing that file and logback-include.xml from classpath templates when either is missing.
 * configureLogback then resets the logback context bound to SLF4J and has Joran parse logback.xml,
 * so files already on disk win over the templates. I/O and parse failures come out as
 * IllegalStateException.
 */
package com.jalrenor.jfconfig.environment;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import com.jalrenor.sysconf.SysConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Objects;

import lombok.experimental.UtilityClass;

import org.apache.commons.io.IOUtils;
import org.slf4j.LoggerFactory;

@UtilityClass
public class LogbackConfigurator {
    private static final String LOGBACK_CONFIG_TEMPLATE = "/logback-template.xml";
    private static final String LOGBACK_INCLUDE_TEMPLATE = "/logback-include-template.xml";

    /**
     * Load logback configuration file from default location, if not found -
     * create and load it from the defaults.
     *
     * @return the configured logger context.
     */
    public static LoggerContext configureLogback() {
        JFConfigFileSystemLayout jfConfigFileSystemLayout = new JFConfigFileSystemLayout(SysConfig.detectAbsoluteHomeDir().toPath());
        Path logbackConfigPath = jfConfigFileSystemLayout.getLogbackXml();
        Path logbackIncludePath = jfConfigFileSystemLayout.getLogbackIncludeXml();
        try {
            // Each file is checked on its own, so an edited logback.xml is kept while a deleted
            // include file is restored from its template.
            if (!logbackConfigPath.toFile().exists()) {
                writeDefaultLogbackConfToFileSystem(jfConfigFileSystemLayout);
            }
            if (!logbackIncludePath.toFile().exists()) {
                writeDefaultIncludesToFileSystem(jfConfigFileSystemLayout);
            }
            // The cast needs logback to be the SLF4J backend; any other binding throws
            // ClassCastException, which the catch below does not handle.
            LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
            // Reset clears earlier appenders, loggers and properties so the file configures from
            // scratch instead of layering on the current setup.
            loggerContext.reset();
            JoranConfigurator config = new JoranConfigurator();
            config.setContext(loggerContext);
            config.doConfigure(logbackConfigPath.toString());
            return loggerContext;
        } catch (IOException | JoranException e) {
            throw new IllegalStateException("Failed to setup logback configuration file.", e);
        }
    }

    /**
     * Creates logback.xml from the logback-template.xml resource, filling in the include directory,
     * and writes it to the default location.
     */
    private static void writeDefaultLogbackConfToFileSystem(JFConfigFileSystemLayout jfConfigFileSystemLayout) throws IOException {
        // A missing template resource becomes a NullPointerException with this message, which
        // escapes configureLogback because only IOException and JoranException are caught there.
        try (InputStream inputStream = Objects.requireNonNull(LogbackConfigurator.class.getResourceAsStream(
            LOGBACK_CONFIG_TEMPLATE), "Failed to read logback.xml template")) {

            Path logbackConfPath = jfConfigFileSystemLayout.getLogbackXml();
            Files.createDirectories(logbackConfPath.getParent());
            // String.replace swaps every {{include.dir}} occurrence, so the written file holds the
            // absolute etc path in place of each placeholder.
            String logbackString = IOUtils.toString(inputStream, StandardCharsets.UTF_8).replace("{{include.dir}}", jfConfigFileSystemLayout.getEtc().toString());
            // CREATE_NEW throws FileAlreadyExistsException if the file appeared after the exists
            // check, rather than overwriting it.
            Files.writeString(logbackConfPath, logbackString, StandardOpenOption.CREATE_NEW);
        }
    }

    /**
     * Extracts logback-include-template.xml and writes a copy to logback-include.xml
     */
    private static void writeDefaultIncludesToFileSystem(JFConfigFileSystemLayout jfConfigFileSystemLayout) throws IOException {
        try (InputStream inputStream = Objects.requireNonNull(
            LogbackConfigurator.class.getResourceAsStream(LOGBACK_INCLUDE_TEMPLATE), "Failed to read logback-include.xml template")) {
            Path logbackIncludeXml = jfConfigFileSystemLayout.getLogbackIncludeXml();
            Files.createDirectories(logbackIncludeXml.getParent());
            // Copied byte for byte with no placeholder substitution; without REPLACE_EXISTING the
            // copy also fails if the target already exists.
            Files.copy(inputStream, logbackIncludeXml);
        }
    }
}
