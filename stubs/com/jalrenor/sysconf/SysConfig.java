/*
 * Stand-in for the outside system-configuration library, which no registry serves: only the
 * members that the configuration layer calls. It reads <home>/var/etc/system.yaml over the defaults.
 */
package com.jalrenor.sysconf;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.yaml.snakeyaml.Yaml;

/**
 * Dotted keys (nested YAML keys joined with dots) and their string values.
 */
public class SysConfig {
    private final Path homeDir;
    private final Map<String, String> values;

    protected SysConfig(Path homeDir, Map<String, String> values) {
        this.homeDir = homeDir;
        this.values = values;
    }

    /**
     * The home folder from the system property sysconf.home, else the environment variable
     * SYSCONF_HOME, else the working directory; always absolute.
     */
    public static File detectAbsoluteHomeDir() {
        String home = System.getProperty("sysconf.home");
        if (home == null || home.isBlank()) {
            home = System.getenv("SYSCONF_HOME");
        }
        if (home == null || home.isBlank()) {
            home = System.getProperty("user.dir");
        }
        return new File(home).getAbsoluteFile();
    }

    public Path getHomeDir() {
        return homeDir;
    }

    public Optional<String> get(String key) {
        return Optional.ofNullable(values.get(key));
    }

    public String get(String key, String defaultValue) {
        return get(key).orElse(defaultValue);
    }

    /**
     * Throws when the key has no value in system.yaml nor in the defaults.
     */
    public String getOrFail(String key) {
        return get(key).orElseThrow(() -> new IllegalStateException("No value found for key: " + key));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return get(key).map(Boolean::parseBoolean).orElse(defaultValue);
    }

    public Helper helper() {
        return new Helper();
    }

    /**
     * Settings that the services share, read from this configuration.
     */
    public class Helper {
        public Optional<String> getJoinKey() {
            return get("shared.security.joinKey");
        }

        public Optional<String> getMasterKey() {
            return get("shared.security.masterKey");
        }

        public int getRouterPort() {
            return Integer.parseInt(get("router.port", "8046"));
        }
    }

    public static class Builder {
        protected String home;
        protected Map<String, String> defaults = Map.of();

        public Builder withHome(String home) {
            this.home = home;
            return this;
        }

        public Builder withDefaults(Map<String, String> defaults) {
            this.defaults = defaults;
            return this;
        }

        /**
         * Throws when system.yaml exists and does not parse.
         */
        public SysConfig build() {
            return new SysConfig(Path.of(home), readValues());
        }

        /**
         * The defaults, overwritten by what system.yaml sets.
         */
        protected Map<String, String> readValues() {
            Map<String, String> values = new HashMap<>(defaults);
            Path systemYaml = Path.of(home, "var", "etc", "system.yaml");
            if (Files.exists(systemYaml)) {
                try (Reader reader = Files.newBufferedReader(systemYaml)) {
                    Map<?, ?> root = new Yaml().load(reader);
                    if (root != null) {
                        flatten("", root, values);
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException("Unable to read " + systemYaml, e);
                }
            }
            return values;
        }

        private static void flatten(String prefix, Map<?, ?> map, Map<String, String> into) {
            map.forEach((key, value) -> {
                if (value instanceof Map<?, ?> nested) {
                    flatten(prefix + key + ".", nested, into);
                } else if (value != null) {
                    into.put(prefix + key, String.valueOf(value));
                }
            });
        }
    }
}
