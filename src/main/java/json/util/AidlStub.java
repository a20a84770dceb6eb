/*
 * Holds one shared instance, created when the class loads.
 */
package json.util;

public final class AidlStub {
    public static final AidlStub INSTANCE;

    static {
        INSTANCE = new AidlStub();
    }
}
