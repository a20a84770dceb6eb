/*
 * Links a Facebook account using an access token, renders and caches the returned state, and
 * toasts success with the provider's label. On failure it shows the error message instead.
 */
package app.settings.ui

import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity

internal suspend fun AccountSecurityActivity.linkFacebookAccount(userId: Int, accessToken: String) {
            try {
                val native = viewModel.linkFacebook(userId, accessToken)
                render(native)
                cacheAccountInfo(userId, native)
                showToast(
                    getString(
                        R.string.account_security_toast_link_success,
                        getString(SocialProvider.FACEBOOK.labelRes)
                    )
                )
            } catch (ex: Exception) {
                showToast(errorMessage(ex))
            } finally {
                // Runs after success and failure alike, so pendingAction is always cleared once
                // the call ends.
                pendingAction = false
            }

}
