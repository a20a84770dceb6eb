package app.settings.ui

import com.solvifen.app.R
import app.dispatch4.ReflectUtils
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity

/**
 * Failures are reported as a toast; the rendered account info and cache are left unchanged.
 */
internal suspend fun AccountSecurityActivity.linkGoogleAccount(userId: Int, idToken: String) {
            try {
                val native = getViewModel().linkGoogle(userId, idToken)
                renderAccountInfo(native)
                // Cached only after rendering succeeds, so a failed link never overwrites the
                // stored info.
                cacheAccountInfo(userId, native)
                showToast(
                    getString(
                        R.string.account_security_toast_link_success,
                        getString(SocialProvider.GOOGLE.labelRes)
                    )
                )
            } catch (ex: Exception) {
                showToast(ReflectUtils.describeError(this, ex))
            }

}
