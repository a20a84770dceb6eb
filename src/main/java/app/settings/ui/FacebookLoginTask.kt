package app.settings.ui

import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FacebookLoginTask(
    private val activity: AccountSecurityActivity,
    private val callback: AccountAction,
) {
    suspend fun run() {
        val config =
            try {
                withContext(Dispatchers.IO) { SessionStatusFetcher().fetch() }
            } catch (e: Exception) {
                Toast.makeText(activity, activity.getString(R.string.bind_facebook_load_config_failed), Toast.LENGTH_SHORT).show()
                return
            }

        // A missing or non-boolean flag counts as not configured.
        if (config["facebook_login"] as? Boolean != true) {
            Toast.makeText(activity, activity.getString(R.string.bind_facebook_not_configured), Toast.LENGTH_SHORT).show()
            return
        }

        // Returns quietly while a login is already in progress, without a toast.
        if (activity.pendingAction) return

        // Sign out of the previous session before starting a new login.
        val loginManager = W3.y_2.c.c()
        v3.f_2.f
            .l()
            .c(null, true)
        I3.e_2
            .b0(null)
        v3.k_2.f
            .g()
            .a(null, true)
        loginManager.b
            .edit()
            .putBoolean("express_login_allowed", false)
            .apply()

        // State is set before launching so the result handler can find the pending link type.
        activity.pendingAction = true
        activity.linkType = callback
        W3.y_2.c.c().a = 4
        // Requests only the public profile and email permissions.
        activity.accountLauncher.launch(listOf("public_profile", "email"))
    }
}
