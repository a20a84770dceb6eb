/*
 * Starts a target activity. When the caller is the task root and the target is not the main
 * activity, the main screen is started first.
 */
package navigation

import android.app.Activity
import android.content.Intent
import com.solvifen.app.feature.eventpromo.EventPromoActivity
import com.solvifen.app.feature.friends.FriendRequestsActivity
import com.solvifen.app.feature.inboxsystem.SystemNotificationsActivity
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.feature.support.SupportChatActivity
import com.solvifen.app.ui.MainActivity
import app.media.VoiceMediaHelper

object ActivityNavigator {

    /**
     * Holds class names, which are compared against the target intent's component class name.
     */
    @JvmField
    val rootActivities = setOf(
        ChatMessagesActivity::class.java.name,
        FriendRequestsActivity::class.java.name,
        SystemNotificationsActivity::class.java.name,
        EventPromoActivity::class.java.name,
        SupportChatActivity::class.java.name
    )

    @JvmStatic
    fun launch(activity: Activity, target: Intent) {
        // A task-root activity opening another screen first puts the main screen beneath it
        if (activity.isTaskRoot && target.component?.className != MainActivity::class.java.name) {
            // Whether the target is one of the listed screens decides the two boolean arguments.
            // One is passed as is and the other negated, along with the fixed 2, into the
            // main-screen intent.
            val targetIsRoot = target.component?.className in rootActivities
            activity.startActivity(
                VoiceMediaHelper.createMainIntent(activity, !targetIsRoot, targetIsRoot, 2)
            )
        }
        // The target is always started, whether or not the main screen was started first.
        activity.startActivity(target)
    }
}
