/*
 * Applies one argument to a LantaRenActivity, with the selector fixed at construction choosing how
 * arg is cast and used. Casts are unchecked, so an argument of the wrong type throws
 * ClassCastException. invoke returns Unit except for selectors 12 and 23, which return a string
 * resource and a cached user entry.
 */
package app.cybeza

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import app.voice.room.ActionRunnable
import com.solvifen.app.feature.voice.LantaRenActivity

@Suppress("UNCHECKED_CAST")
class LantaRenCallback(
    private val activity: LantaRenActivity,
    private val selector: Int
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (selector) {
            1 -> { val i = arg as Intent; activity.startActivity(i); }
            // Selectors 2 and 4 both mirror the flag onto the activity and VoiceSessionController
            // so the two stay in step.
            2 -> { val b = arg as Boolean; activity.uiForeground = b; VoiceSessionController.setUiForeground(b); }
            4 -> { val b = arg as Boolean; activity.uiForeground = b; VoiceSessionController.setUiForeground(b); }
            5 -> { val v = arg as View; activity.progressOverlayView = v; }
            8 -> { val l = arg as SharedPreferences.OnSharedPreferenceChangeListener; activity.prefsListener = l; }
            12 -> { val i = arg as Int; return activity.getString(i) }
            // Actions run on the UI thread wrapped in ActionRunnable, with 5, 6 or 7 as the first
            // argument depending on the selector.
            16 -> { val action = arg as () -> Unit; activity.runOnUiThread(ActionRunnable(5, action)) }
            17 -> { val msg = arg as String; activity.showMessage(-1, msg) }
            22 -> { val action = arg as () -> Unit; activity.runOnUiThread(ActionRunnable(6, action)) }
            23 -> { val i = arg as Int; return activity.userInfoCache[i] }
            24 -> {
                val list = arg as List<Number>
                for (number in list) {
                    // toInt truncates, so a Double of 12.9 schedules user 12; each id is scheduled
                    // with false.
                    val userId = number.toInt()
                    activity.prefetchScheduler.value.schedule(userId, false)
                }
            }
            else -> { val action = arg as () -> Unit; activity.runOnUiThread(ActionRunnable(7, action)) }
        }
        return Unit
    }
}
