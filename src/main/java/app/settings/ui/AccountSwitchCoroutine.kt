/*
 * Unlinks one social sign-in provider from the account and reports the outcome on the security
 * screen. The provider chosen at construction picks which view-model unlink call runs with the
 * request id. The returned info is rendered, cached under that id, and confirmed with a toast that
 * names the provider. Any exception from these steps skips the remaining ones and shows the
 * activity's error text instead.
 */
package app.settings.ui

import com.facebook.login.LoginManager
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity

class AccountSwitchCoroutine(
    private val type: SocialProvider,
    private val activity: AccountSecurityActivity,
    private val requestId: Int,
) {
    suspend fun run() {
        try {
            val info = when (type) {
                SocialProvider.GOOGLE -> activity.viewModel.unlinkGoogle(requestId)
                SocialProvider.FACEBOOK -> activity.viewModel.unlinkFacebook(requestId)
                SocialProvider.APPLE -> activity.viewModel.unlinkApple(requestId)
            }
            // This runs only after the unlink call has returned, so a failed unlink leaves the
            // Facebook session in place.
            if (type == SocialProvider.FACEBOOK) {
                // Also drop the local Facebook session.
                LoginManager.getInstance().logOut()
            }
            activity.render(info)
            activity.cacheAccountInfo(requestId, info)
            activity.showToast(
                activity.getString(
                    R.string.account_security_switched,
                    activity.getString(type.labelRes),
                ),
            )
        } catch (exception: Exception) {
            activity.showToast(activity.errorMessage(exception))
        }
    }
}
