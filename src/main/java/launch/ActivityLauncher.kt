package launch

import android.app.Activity
import android.content.Intent

/** Starts the screen an activity hands on to (PostAction kind 8: the push-click router's target). */
object ActivityLauncher {
    @JvmStatic
    fun start(activity: Activity, intent: Intent) {
        activity.startActivity(intent)
    }
}
