/*
 * Starts a Facebook login for linking an account. It loads the auth config on the IO dispatcher,
 * checks that Facebook login is enabled, logs out of any earlier session, and launches the
 * activity's login launcher with profile and email permissions. The activity's pendingAction flag
 * blocks a second launch while one is pending.
 */
package app.settings.ui

import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FacebookLoginTask(
    private val activity: AccountSecurityActivity,
    private val action: AccountAction,
) {
    suspend fun run() {
        val config =
            try {
                withContext(Dispatchers.IO) { SessionStatusFetcher().fetch() }
            } catch (e: Exception) {
                Toast.makeText(activity, activity.getString(R.string.bind_facebook_load_config_failed), Toast.LENGTH_SHORT).show()
                return
            }

        // Only a Boolean true passes; a missing or non-Boolean value counts as not configured.
        if (config["facebook_login"] as? Boolean != true) {
            Toast.makeText(activity, activity.getString(R.string.bind_facebook_not_configured), Toast.LENGTH_SHORT).show()
            return
        }

        if (activity.pendingAction) return

        // Sign out of the previous session before starting a new login.
        LoginManager.getInstance().logOut()

        activity.pendingAction = true
        activity.linkType = action
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY)
        activity.accountLauncher.launch(listOf("public_profile", "email"))
    }
}
