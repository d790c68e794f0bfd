/*
 * Stand-in for an outside common library, which no registry serves: only the members that the
 * configuration layer calls.
 */
package org.jfrog.common;

/**
 * Argument checks.
 */
public final class ArgUtils {

    private ArgUtils() {
    }

    /**
     * Throws IllegalArgumentException with the message when the value is null.
     */
    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
