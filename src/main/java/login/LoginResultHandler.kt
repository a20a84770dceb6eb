/*
 * Handles activity results for the login screen, with action choosing the behaviour. Action 0 runs
 * the activity's pending loginCallback only when the AlertDialog stored for this activity in
 * ActivityLinks.dialogs is absent or not showing. Any other action treats the result as a Google
 * sign-in: it clears the pending flag, re-enables the sign-in button, reads the account from the
 * returned intent, and either starts GoogleLoginFlow in the activity's lifecycleScope or logs and
 * shows an error toast.
 */
package login

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import app.update.ActivityLinks
import androidx.appcompat.app.AlertDialog
import com.solvifen.app.feature.auth.LoginActivity
import kotlinx.coroutines.launch

class LoginResultHandler(private val activity: LoginActivity, private val action: Int) : androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult> {
    override fun onActivityResult(result: androidx.activity.result.ActivityResult) {
        when (action) {
            0 -> {
                val dialog = ActivityLinks.dialogs[activity] as AlertDialog?
                if (dialog == null || !dialog.isShowing) {
                    activity.loginCallback?.invoke()
                    // Cleared after running so a later result cannot invoke the same callback
                    // again.
                    activity.loginCallback = null
                }
            }
            else -> {
                // Re-enable the sign-in button and clear the pending flag
                activity.navigationPending = false
                activity.binding.btnTp.isEnabled = true
                val data = result.data
                // A result without data only resets the button state; no error is shown.
                if (data != null) {
                    val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                    try {
                        // getResult throws ApiException when the sign-in failed, which is handled
                        // by the catch below.
                        val account = task.getResult(ApiException::class.java)
                        val idToken = account?.idToken
                        val googleEmail = account?.email
                        if (idToken.isNullOrBlank()) {
                            // Logs only the email length and whether pendingCode is set, not the
                            // email or token.
                            Log.w(
                                "LoginActivity",
                                "Google returned empty idToken (email_len=${googleEmail?.length ?: 0}, " +
                                    "hasClientId=${!activity.pendingCode.isNullOrBlank()})"
                            )
                            Toast.makeText(
                                activity,
                                activity.getString(R.string.error_google_login),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // Launched in the activity's lifecycleScope, so the flow is cancelled
                            // if the activity is destroyed.
                            activity.lifecycleScope.launch {
                                GoogleLoginFlow(activity, account, idToken, googleEmail).run()
                            }
                        }
                    } catch (e: ApiException) {
                        Log.w(
                            "LoginActivity",
                            "Google sign-in ApiException statusCode=${e.statusCode} message=${e.message}",
                            e
                        )
                        Toast.makeText(activity, activity.getString(R.string.error_google_signin), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
