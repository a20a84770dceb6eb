/*
 * Shows a short toast on the activity's UI thread for every event from InviteEvents.declineSink;
 * run suspends for as long as the collection lasts.
 */
package app.voice.room

import android.widget.Toast
import app.voice.profile.InviteEvents
import com.solvifen.app.feature.voice.LantaRenActivity

class LantaRenLauncher(private val activity: LantaRenActivity) {
    suspend fun run() {
        InviteEvents.declineSink.collect {
            activity.runOnUiThread {
                Toast.makeText(activity, "Invite declined", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
