/*
 * Reads request-log filter settings from a SysConfig: path filters as string sets, ignored status
 * codes as integer sets, an enabled flag and duration thresholds, using keys from Keys and helpers
 * on ConfigurationProvider. Each getter re-reads the configuration and builds a new collection.
 */
package com.jalrenor.jfconfig.environment;

import com.jalrenor.sysconf.SysConfig;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@AllArgsConstructor
public class RequestLogConfiguration {
    private final SysConfig sysConfig;

    /**
     * The HashSet collapses repeated entries from csvConfigToList, e.g. two listings of the same
     * path leave one.
     */
    public Set<String> getHttpPathFilter() {
        return new HashSet<>(ConfigurationProvider.csvConfigToList(
                sysConfig, Keys.JFCONFIG_LOGGING_REQUESTFILTER_HTTP_IGNORE_PATHS));
    }

    public Set<String> getGrpcPathFilter() {
        return new HashSet<>(ConfigurationProvider.csvConfigToList(sysConfig,
                Keys.JFCONFIG_LOGGING_REQUESTFILTER_GRPC_IGNORE_PATHS));
    }

    public boolean isEnabled() {
        return sysConfig.getBoolean(Keys.JFCONFIG_LOGGING_REQUESTFILTER_ENABLED, false);
    }

    public Set<Integer> getHttpIgnoreStatusCodes() {
        return csvConfigToIntegerSet(Keys.JFCONFIG_LOGGING_REQUESTFILTER_HTTP_IGNORE_STATUS_CODES);
    }

    public Set<Integer> getGrpcIgnoreStatusCodes() {
        return csvConfigToIntegerSet(Keys.JFCONFIG_LOGGING_REQUESTFILTER_GRPC_IGNORE_STATUS_CODES);
    }

    /**
     * Parses each entry of the list with Integer.parseInt, which rejects surrounding spaces and
     * non-numeric text, so such entries are dropped.
     */
    private Set<Integer> csvConfigToIntegerSet(final String key) {
        return ConfigurationProvider.csvConfigToList(sysConfig, key).stream()
                .map(code -> {
                    try {
                        return Integer.parseInt(code);
                    } catch (NumberFormatException e) {
                        log.warn("Invalid integer value: {} for key {}, and will be ignored", code, key);
                        log.debug("Invalid integer value: {} for key {}, and will be ignored", code, key, e);
                        // Null marks an unparsable entry and the filter removes it: entries "404",
                        // "abc", "500" give {404, 500} plus one warning; the debug line repeats it
                        // with the stack trace.
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
    }

    public int getHttpIgnoreDurationThresholdMillis() {
        return ConfigurationProvider.getIntOrDefault(sysConfig, Keys.JFCONFIG_LOGGING_REQUESTFILTER_HTTP_IGNORE_DURATION_THRESHOLD_MILLIS);
    }

    public int getGrpcIgnoreDurationThresholdMillis() {
        return ConfigurationProvider.getIntOrDefault(sysConfig, Keys.JFCONFIG_LOGGING_REQUESTFILTER_GRPC_IGNORE_DURATION_THRESHOLD_MILLIS);
    }

}
