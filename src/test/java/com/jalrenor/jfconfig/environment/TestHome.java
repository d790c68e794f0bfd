package com.jalrenor.jfconfig.environment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A home folder for a test: its system.yaml, and the system property that makes it the detected home.
 */
final class TestHome {

    private TestHome() {
    }

    /**
     * The home becomes the detected home for every provider built afterwards, until the next call.
     */
    static Path of(Path home, String systemYaml) throws IOException {
        Path etc = Files.createDirectories(home.resolve("var/etc"));
        Files.writeString(etc.resolve("system.yaml"), systemYaml);
        // System properties are shared by the whole JVM, so the last call wins.
        System.setProperty("sysconf.home", home.toString());
        return home;
    }
}
