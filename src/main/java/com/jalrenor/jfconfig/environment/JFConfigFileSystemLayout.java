/*
 * Maps a home directory to the service's file locations through a SysLayout built from that
 * directory and Keys.SERVICE_NAME. Getters turn the layout's File values into absolute Paths, the
 * two logback file getters resolve fixed names inside the service etc directory, and
 * createDirectoriesIfNeeded builds the log, etc and data directories from those same getters.
 */
package com.jalrenor.jfconfig.environment;

import com.jalrenor.sysconf.SysLayout;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

public class JFConfigFileSystemLayout {
    private final SysLayout sysLayout;

    /**
     * Package-private, so instances are created from within this package; a null home throws
     * NullPointerException with this message before SysLayout is built.
     */
    JFConfigFileSystemLayout(Path homeDir) {
        Objects.requireNonNull(homeDir, "Home directory must be provided");
        sysLayout = new SysLayout(homeDir.toFile(), Keys.SERVICE_NAME);
    }

    /**
     * Creates the log, etc and data directories if they do not exist yet.
     */
    public void createDirectoriesIfNeeded() {
        // Files.createDirectories also creates missing parents and returns quietly when a
        // directory already exists; the work directory is not created here.
        try {
            Files.createDirectories(getLogDir());
            Files.createDirectories(getEtc());
            Files.createDirectories(getDataDir());
        } catch (IOException e) {
            throw new IllegalStateException("Unable to create HOME directory structure", e);
        }
    }

    public Path getLogDir() {
        return sysLayout.getProductLog().toPath().toAbsolutePath();
    }

    public Path getLogbackXml() {
        return getEtc().resolve("logback.xml");
    }

    public Path getLogbackIncludeXml() {
        return getEtc().resolve("logback-include.xml");
    }

    public Path getHomeDir() {
        return sysLayout.getHomeDir().toPath().toAbsolutePath();
    }

    public Path getEtc() {
        return sysLayout.getServiceEtc().toPath().toAbsolutePath();
    }

    public Path getWorkDir() {
        return sysLayout.getServiceWork().toPath().toAbsolutePath();
    }

    public Path getDataDir() {
        return sysLayout.getServiceData().toPath().toAbsolutePath();
    }

    public Path getSystemYaml() {
        // Unlike the other getters, this resolves under the product etc directory rather than the
        // service one and does not call toAbsolutePath.
        return sysLayout.getProductEtc().toPath().resolve("system.yaml");
    }
}
