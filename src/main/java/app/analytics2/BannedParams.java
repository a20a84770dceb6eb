/*
 * Static holder for an enable flag and a set of parameter names; both start disabled and empty.
 */
package app.analytics2;

import java.util.HashSet;

public final class BannedParams {

    public static boolean enabled;

    public static HashSet params;

    public static final BannedParams instance;

    static {
        instance = new BannedParams();
        params = new HashSet();
    }
}
