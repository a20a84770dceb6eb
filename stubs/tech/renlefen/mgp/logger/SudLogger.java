// Stand-in for the game SDK's console logger (tech.renlefen.mgp.logger), which no registry here serves.
package tech.renlefen.mgp.logger;

import android.util.Log;

/** The game SDK's console log, one method per level. */
public final class SudLogger {

    private SudLogger() {
    }

    public static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
