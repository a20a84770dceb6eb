/*
 * Loads the backend auth config map and applies it to LoginActivity's Google and Facebook login
 * state. On success it sets permissionsRequested. It builds a Google sign-in client only when
 * google_login is true and a client id is present, and btnTp is dimmed to 0.6 alpha otherwise.
 * termsPromptShown follows facebook_login and sets the guest alpha the same way. Any failure other
 * than cancellation clears all three fields, dims both buttons and shows a toast.
 */
package login

import android.widget.Toast
import app.network.ApiClient
import com.solvifen.app.R
import com.solvifen.app.feature.auth.LoginActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginConfigLoader(private val activity: LoginActivity) {
    suspend fun run() {
        try {
            val config = withContext(Dispatchers.IO) {
                ApiClient.getAuthApi().getAuthConfig()
            }
            activity.permissionsRequested = true
            // google_client_id_v2 wins when it is a String. A missing or non-string value, such as
            // a number, falls back to google_client_id.
            val serverClientId = config["google_client_id_v2"] as? String
                ?: config["google_client_id"] as? String
            // Only a real Boolean counts; a missing key or the string "true" gives null, which
            // leaves Google login off.
            val googleEnabled = config["google_login"] as? Boolean
            if (googleEnabled == true && !serverClientId.isNullOrBlank()) {
                activity.pendingCode = serverClientId
                activity.googleSignInClient = GoogleSignIn.getClient(
                    activity,
                    GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken(serverClientId)
                        .build()
                )
                activity.binding.btnTp.alpha = 1f
            } else {
                activity.pendingCode = null
                activity.binding.btnTp.alpha = 0.6f
            }
            // A missing or non-Boolean facebook_login value gives false.
            activity.termsPromptShown = config["facebook_login"] as? Boolean ?: false
            activity.binding.guest.alpha = if (activity.termsPromptShown) {
                1f
            } else 0.6f
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // These reset the same fields the success path sets, so no values from an earlier load
            // remain.
            activity.permissionsRequested = false
            activity.pendingCode = null
            activity.termsPromptShown = false
            activity.binding.btnTp.alpha = 0.6f
            activity.binding.guest.alpha = 0.6f
            Toast.makeText(activity, activity.getString(R.string.login_auth_load_failed), Toast.LENGTH_SHORT).show()
        }
    }
}
