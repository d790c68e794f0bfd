/*
 * Unchecked exception with a message and optional cause, so callers need not declare it.
 */
package com.jalrenor.jfconfig.environment;

public class UnprocessableConfigurationException extends RuntimeException {
    public UnprocessableConfigurationException(String message) {
        super(message);
    }

    public UnprocessableConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
