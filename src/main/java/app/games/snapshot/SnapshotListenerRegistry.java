/*
 * Holds one static raw-typed LinkedHashSet shared across the process, keeping insertion order and
 * dropping duplicates.
 */
package app.games.snapshot;

import java.util.LinkedHashSet;

public abstract class SnapshotListenerRegistry {
    public static final LinkedHashSet listeners = new LinkedHashSet<>();
}
