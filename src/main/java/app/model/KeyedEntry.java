/*
 * Mutable holder that pairs a name with a raw HashMap of values.
 */
package app.model;

import java.util.HashMap;

public final class KeyedEntry {
    public HashMap values;
    public String name;
}
