/*
 * Fetches the user's account security state, renders it, then caches it for the same user id. If
 * anything fails, the load-error toast appears only when no fallback model was passed in.
 */
package app.settings.ui

import com.solvifen.app.R
import android.widget.Toast
import app.account.model.AccountSecurityModel
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity

internal suspend fun AccountSecurityActivity.refreshAccountSecurity(userId: Int, fallback: AccountSecurityModel?) {
            try {
                val native = viewModel.fetchAccountSecurity(userId)
                render(native)
                cacheAccountInfo(userId, native)
            } catch (_: Exception) {
                // A non-null fallback makes the failure silent; only a null fallback shows the
                // short toast.
                if (fallback == null) {
                    Toast.makeText(
                        this@refreshAccountSecurity,
                        getString(R.string.social_list_error_load),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

}
