/*
 * Receives the Facebook SDK's login result: success passes the access token to FacebookLoginFlow,
 * while cancel and error reset the activity's login state, and error also shows a toast.
 */
package login

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.solvifen.app.R
import com.solvifen.app.feature.auth.LoginActivity
import kotlinx.coroutines.launch

/** Hands a finished Facebook login to the backend; a cancel or an error frees the button again. */
class LoginEventListener(private val activity: LoginActivity) : FacebookCallback<LoginResult> {
    override fun onSuccess(result: LoginResult) {
        // Running the flow in the activity's lifecycle scope cancels it if the activity is
        // destroyed first.
        activity.lifecycleScope.launch {
            FacebookLoginFlow(activity, result.accessToken.token, "callback").run()
        }
    }

    override fun onCancel() {
        LoginActivity.resetLoginState(activity)
    }

    override fun onError(error: FacebookException) {
        LoginActivity.resetLoginState(activity)
        Toast.makeText(activity, activity.getString(R.string.login_facebook_failed), Toast.LENGTH_SHORT).show()
    }
}
