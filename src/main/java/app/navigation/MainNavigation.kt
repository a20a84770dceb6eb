package app.navigation

import android.app.Activity
import android.content.Intent
import com.solvifen.app.ui.MainActivity
import navigation.PendingNavigation

/**
 * Opens the home screen as the only screen of the task, so Back cannot return to the sign-in; a destination that a
 * link or a notification left for this user ([PendingNavigation]) opens on top of it.
 */
fun Activity.openMainScreen() {
    val main = Intent(this, MainActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    startActivities(listOfNotNull(main, PendingNavigation.buildLaunchIntent(this)).toTypedArray())
    finish()
}
