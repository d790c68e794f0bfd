/*
 * Reads the build properties file from the classpath and returns its version and revision as a
 * record, turning read failures into an unchecked configuration exception.
 */
package com.jalrenor.jfconfig.environment;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

public record ConfigVersion(String version, String revision) {
    /**
     * The leading slash resolves the path from the classpath root, not this class's package.
     */
    private static final String BUILD_PROPERTIES = "/system-build.properties";
    private static final String VERSION_PROP = "jfconfig.version";
    private static final String REVISION_PROP = "jfconfig.revision";

    public static ConfigVersion initVersion() {
        Properties properties = new Properties();
        try (InputStream inputStream = ConfigVersion.class.getResourceAsStream(BUILD_PROPERTIES)) {
            properties.load(inputStream);
        } catch (IOException e) {
            // Wraps the IOException so callers need not declare it, keeping it as the cause.
            throw new UnprocessableConfigurationException(
                    MessageFormat.format("Error occurred wile reading {0} file.", BUILD_PROPERTIES), e);
        }
        // getProperty returns null for an absent key, so either field may be null.
        String version = properties.getProperty(VERSION_PROP);
        String revision = properties.getProperty(REVISION_PROP);
        return new ConfigVersion(version, revision);
    }
}
