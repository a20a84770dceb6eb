/*
 * Holds one shared Options instance built with fixed constructor values.
 */
package cybeza;

import app.badge3.Options;

public abstract class RoomUiDefaults {
    public static final Options DEFAULT_CONFIG;

    static {
        DEFAULT_CONFIG = new Options(191, false, false, false, false);
    }
}
