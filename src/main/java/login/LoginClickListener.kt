package login

import android.view.View
import android.widget.Toast
import app.ui.dialog.LantaRenDispatcher
import com.solvifen.app.R
import com.solvifen.app.feature.auth.LoginActivity
import databinding.ActivityLoginBinding

/**
 * The login screen's sign-in buttons: kind 0 starts Google sign-in, any other kind Facebook login.
 * Each needs the terms accepted and its provider enabled by the server's auth config; the button
 * stays disabled until the sign-in reports back.
 */
class LoginClickListener(
    private val activity: LoginActivity,
    private val binding: ActivityLoginBinding,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!activity.ensureTermsAccepted()) return
        if (kind == 0) {
            // googleSignInClient is set only when the config enables Google with a client id.
            val client = activity.googleSignInClient
            if (client == null || activity.navigationPending) {
                if (client == null) Toast.makeText(activity, activity.getString(R.string.login_google_sdk_error), Toast.LENGTH_SHORT).show()
                return
            }
            activity.navigationPending = true
            binding.btnTp.isEnabled = false
            // The client is signed out first, so Google offers the account choice each time; the
            // sign-in intent is launched when that finishes.
            client.signOut().addOnCompleteListener(LantaRenDispatcher(activity, 12, client))
        } else {
            // termsPromptShown holds whether the config enables Facebook.
            if (!activity.termsPromptShown) {
                Toast.makeText(activity, activity.getString(R.string.login_facebook_failed), Toast.LENGTH_SHORT).show()
                return
            }
            if (activity.loginInProgress) return
            activity.loginInProgress = true
            binding.guest.isEnabled = false
            activity.notificationLauncher.launch(listOf("public_profile", "email"))
        }
    }
}
