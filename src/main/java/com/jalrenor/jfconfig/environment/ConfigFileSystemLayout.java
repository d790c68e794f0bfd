/*
 * Wraps a SysLayout built from the home directory and the service name, and hands out its product
 * and service directories as java.nio Paths. The getters only compute paths;
 * createDirectoriesIfNeeded is the one method that touches the disk.
 */
package com.jalrenor.jfconfig.environment;

import com.jalrenor.sysconf.SysLayout;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

/**
 * Define JFConfig's {@code HOME} directory structure, which includes directories like {@code /logs}, {@code /data} etc
 *
 */
public class ConfigFileSystemLayout {

    private static final String DEFAULT_LOGBACK_XML = "logback.xml";

    private final SysLayout sysLayout;

    public ConfigFileSystemLayout(Path homeDir) {
        // Fails fast with a clear message before toFile would hit the null.
        Objects.requireNonNull(homeDir, "Home directory must be provided");
        sysLayout = new SysLayout(homeDir.toFile(), Keys.SERVICE_NAME);
    }

    public void createDirectoriesIfNeeded() {
        // Files.createDirectories also creates missing parents and succeeds when the directory
        // already exists, so repeated calls are harmless.
        try {
            Files.createDirectories(sysLayout.getProductLog().toPath());
            // JFConfig's own directory under the product bootstrap directory
            Files.createDirectories(sysLayout.getProductBootstrap().toPath().resolve(Keys.SERVICE_NAME));
            Files.createDirectories(sysLayout.getServiceEtc().toPath());
            Files.createDirectories(sysLayout.getServiceData().toPath());
            Files.createDirectories(sysLayout.getServiceWork().toPath());
            Files.createDirectories(sysLayout.getServiceBackup().toPath());
        } catch (IOException e) {
            // Wraps the checked IOException so callers need not declare it; directories made
            // before the failure stay in place.
            throw new IllegalStateException("Unable to create HOME directory structure", e);
        }
    }

    public Path getLogDir() {
        return sysLayout.getProductLog().toPath();
    }

    public Path getLogbackXml() {
        // Resolves the file name against the service etc directory without checking that the file
        // exists.
        return getEtc().resolve(DEFAULT_LOGBACK_XML);
    }

    public Path getHomeDir() {
        return sysLayout.getHomeDir().toPath();
    }

    public Path getDataDir() {
        return sysLayout.getProductData().toPath();
    }

    public Path getVarDir() {
        return sysLayout.getProductVar().toPath();
    }

    public Path getEtc() {
        return sysLayout.getServiceEtc().toPath();
    }
}
