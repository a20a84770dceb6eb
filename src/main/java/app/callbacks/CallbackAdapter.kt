package app.callbacks

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.account.model.GoogleCredential
import app.session2.UserSession2
import app.settings.ui.AccountAction
import app.settings.ui.linkGoogleAccount
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity
import kotlinx.coroutines.launch

/**
 * Activity results by kind; kind 24 is AccountSecurityActivity's Google sign-in (its
 * `passwordLauncher`): the returned id token links Google to the account, or, when the sign-in was
 * started to delete the account, confirms the deletion, as the Facebook result does (MultiAdapter).
 * As an insets listener, kind 16 keeps the image preview's (ImagePreviewActivity) buttons clear of the system bars.
 */
class CallbackAdapter(private val target: Any?, private val kind: Int) : ActivityResultCallback<ActivityResult>, OnApplyWindowInsetsListener {
    override fun onActivityResult(result: ActivityResult) {
        val activity = target as AccountSecurityActivity
        // The pending action is read before it is reset to LINK, as the Facebook result does.
        val previousAction = activity.initialLinkType
        activity.initialLinkType = AccountAction.LINK
        // No data: the sign-in was cancelled.
        val data = result.data ?: run {
            activity.pendingAction = false
            return
        }
        val idToken = try {
            GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)?.idToken
        } catch (e: ApiException) {
            null
        }
        if (idToken.isNullOrBlank()) {
            activity.pendingAction = false
            activity.showToast(activity.getString(R.string.error_google_signin))
            return
        }
        if (previousAction == AccountAction.DELETE_ACCOUNT) {
            activity.pendingAction = false
            activity.runSecurityAction(GoogleCredential(idToken))
            return
        }
        val userId = UserSession2.currentUserId(activity) ?: return
        activity.pendingAction = true
        activity.lifecycleScope.launch { activity.linkGoogleAccount(userId, idToken) }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        return insets
    }
}
