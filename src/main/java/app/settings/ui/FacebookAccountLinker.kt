package app.settings.ui

import com.solvifen.app.R
import app.dispatch4.ReflectUtils
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity

/**
 * Same flow as the Google link, but pendingAction is cleared on every exit path.
 */
internal suspend fun AccountSecurityActivity.linkFacebookAccount(userId: Int, accessToken: String) {
            try {
                val native = getViewModel().linkFacebook(userId, accessToken)
                renderAccountInfo(native)
                cacheAccountInfo(userId, native)
                showToast(
                    getString(
                        R.string.account_security_toast_link_success,
                        getString(SocialProvider.FACEBOOK.labelRes)
                    )
                )
            } catch (ex: Exception) {
                showToast(ReflectUtils.describeError(this, ex))
            } finally {
                // Runs after success, failure or cancellation, so another action can start.
                pendingAction = false
            }

}
