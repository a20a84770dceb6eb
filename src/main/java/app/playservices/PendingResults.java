/*
 * Process-wide set whose members are held weakly and drop out once nothing else references them;
 * it is not synchronized.
 */
package app.playservices;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class PendingResults {
    public static final Set pendingResults = Collections.newSetFromMap(new WeakHashMap());
}
