/*
 * Stand-in for the outside home-layout library, which no registry serves: only the members that
 * the configuration layer calls.
 */
package com.jalrenor.sysconf;

import java.io.File;

/**
 * The home folder's layout: product folders under {@code <home>/var}, and one folder a service
 * under each of var/etc, var/data, var/work and var/backup.
 */
public class SysLayout {
    private final File homeDir;
    private final String service;

    public SysLayout(File homeDir, String service) {
        this.homeDir = homeDir;
        this.service = service;
    }

    public File getHomeDir() {
        return homeDir;
    }

    public File getProductVar() {
        return new File(homeDir, "var");
    }

    public File getProductEtc() {
        return new File(getProductVar(), "etc");
    }

    public File getProductLog() {
        return new File(getProductVar(), "log");
    }

    public File getProductData() {
        return new File(getProductVar(), "data");
    }

    public File getProductBootstrap() {
        return new File(getProductVar(), "bootstrap");
    }

    public File getServiceEtc() {
        return new File(getProductEtc(), service);
    }

    public File getServiceData() {
        return new File(getProductData(), service);
    }

    public File getServiceWork() {
        return new File(new File(getProductVar(), "work"), service);
    }

    public File getServiceBackup() {
        return new File(new File(getProductVar(), "backup"), service);
    }
}
