/*
 * Exposes the gRPC stream keepalive switch, write timeout and consecutive-failure limit, each read
 * from the injected SysConfig on every call.
 */
package com.jalrenor.jfconfig.environment;

import com.jalrenor.sysconf.SysConfig;

import lombok.RequiredArgsConstructor;

import static com.jalrenor.jfconfig.environment.ConfigurationProvider.getBoolean;
import static com.jalrenor.jfconfig.environment.ConfigurationProvider.getIntOrDefault;

@RequiredArgsConstructor
public class AsyncKeepAliveConfiguration {
    private final SysConfig sysConfig;

    public boolean isGrpcStreamAsyncKeepaliveEnabled() {
        return getBoolean(sysConfig, "jfconfig.grpc.stream.asyncKeepaliveEnabled");
    }

    public int getGrpcStreamWriteTimeoutSecs() {
        // Returned as stored, in seconds, with no millisecond conversion, so callers must scale it
        // themselves.
        return getIntOrDefault(sysConfig, "jfconfig.grpc.stream.writeTimeoutSecs");
    }

    public int getGrpcStreamMaxConsecutiveFailures() {
        return getIntOrDefault(sysConfig, "jfconfig.grpc.stream.maxConsecutiveFailures");
    }
}
