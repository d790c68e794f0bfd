/*
 * Stand-in for an outside common library, which no registry serves: only the members that the
 * configuration layer calls.
 */
package org.jfrog.common;

import java.util.ArrayList;
import java.util.stream.Stream;

/**
 * The entries of a comma-separated string, trimmed, with empty ones dropped.
 */
public class StringList extends ArrayList<String> {

    public StringList(String commaSeparated) {
        Stream.of(commaSeparated.split(",")).map(String::trim).filter(entry -> !entry.isEmpty()).forEach(this::add);
    }
}
