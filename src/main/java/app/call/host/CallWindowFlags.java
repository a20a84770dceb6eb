/*
 * Static helpers that let the call screen show over the lock screen and turn the display on.
 */
package app.call.host;

import com.solvifen.app.feature.call.CallActivity;

public abstract class CallWindowFlags {
    public static void showWhenLocked(CallActivity activity) {
        activity.setShowWhenLocked(true);
    }

    public static void turnScreenOn(CallActivity activity) {
        activity.setTurnScreenOn(true);
    }
}
