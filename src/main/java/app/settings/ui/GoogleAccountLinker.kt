/*
 * Links a Google account using an ID token, renders and caches the returned state, and toasts
 * success with the provider's label. On failure it toasts the error message. It leaves
 * pendingAction unchanged.
 */
package app.settings.ui

import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity

internal suspend fun AccountSecurityActivity.linkGoogleAccount(userId: Int, idToken: String) {
            try {
                val native = viewModel.linkGoogle(userId, idToken)
                render(native)
                cacheAccountInfo(userId, native)
                showToast(
                    getString(
                        R.string.account_security_toast_link_success,
                        getString(SocialProvider.GOOGLE.labelRes)
                    )
                )
            } catch (ex: Exception) {
                showToast(errorMessage(ex))
            }

}
