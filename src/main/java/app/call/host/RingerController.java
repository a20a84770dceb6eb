/*
 * Keeps the ringtone and vibrator in use, so that stopAlerts can stop whichever of them is stored
 * and then clear both fields.
 */
package app.call.host;

import android.content.Context;
import android.media.Ringtone;
import android.os.Vibrator;

import app.util3.AppUtils;

/**
 * Controls ringtone and vibration.
 */
public final class RingerController {
    public Ringtone ringtone;
    public Vibrator vibrator;
    public final Context context;

    public RingerController(Context context) {
        this.context = context;
    }

    public final void stopAlerts() {
        // Each stop runs in its own try block, so a failure stopping the ringtone still lets
        // vibration be cancelled; any failure is wrapped and then discarded.
        try {
            Ringtone ringtone = this.ringtone;
            if (ringtone != null) {
                ringtone.stop();
            }
        } catch (Throwable e) {
            AppUtils.createFailure(e);
        }
        // The field is cleared even when stopping threw, so calling stopAlerts again does nothing.
        this.ringtone = null;
        try {
            Vibrator vibrator = this.vibrator;
            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Throwable e) {
            AppUtils.createFailure(e);
        }
        this.vibrator = null;
    }
}
