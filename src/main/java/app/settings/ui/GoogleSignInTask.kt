/*
 * Prepares Google sign-in for linking an account. It loads the auth config on the IO dispatcher
 * and picks a client id. It builds the activity's sign-in client once, then signs out and hands
 * the completion to an EventStoreTask.
 */
package app.settings.ui

import android.widget.Toast
import app.events.store.EventStoreTask
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GoogleSignInTask(
    private val activity: AccountSecurityActivity,
    private val action: AccountAction,
) {
    suspend fun run() {
        val config =
            try {
                withContext(Dispatchers.IO) { SessionStatusLoader().load() }
            } catch (e: Exception) {
                Toast.makeText(activity, activity.getString(R.string.bind_facebook_load_config_failed), Toast.LENGTH_SHORT).show()
                return
            }

        // The v2 id wins whenever it is a String, even a blank one. The older key is read only
        // when v2 is missing or not a String, so a blank v2 id ends up as not configured below.
        val clientId =
            config["google_client_id_v2"] as? String
                ?: config["google_client_id"] as? String

        if ((config["google_login"] as? Boolean) != true || clientId.isNullOrBlank()) {
            Toast.makeText(activity, activity.getString(R.string.bind_google_not_configured), Toast.LENGTH_SHORT).show()
            return
        }

        // The client is built once and reused, so later runs keep the first client id.
        if (activity.googleSignInClient == null) {
            activity.googleSignInClient =
                GoogleSignIn.getClient(
                    activity,
                    GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken(clientId)
                        .build(),
                )
        }
        activity.googleSignInClient?.run {
            signOut().addOnCompleteListener(EventStoreTask(activity, action, this, 6))
        }
    }
}
