package app.call.host

import android.content.Context
import android.media.Ringtone
import android.os.Vibrator

/**
 * The ringtone and vibration of an incoming call on the call screen (CallActivity.callAlerts): the renderer
 * starts them on INCOMING_RINGING and [stopAlerts] ends both on any other status.
 */
class CallAlerts(val context: Context) {
    var ringtone: Ringtone? = null
    var vibrator: Vibrator? = null

    fun stopAlerts() {
        runCatching { ringtone?.stop() }
        ringtone = null
        runCatching { vibrator?.cancel() }
        vibrator = null
    }
}
