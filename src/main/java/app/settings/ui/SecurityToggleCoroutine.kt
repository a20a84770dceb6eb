/*
 * Removes one credential from the account through the view model, then reinitializes the session
 * with a message string. Any failure shows the error text in a long toast instead.
 */
package app.settings.ui

import android.widget.Toast
import app.account.model.Credential
import app.session2.SessionInitializer
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity

class SecurityToggleCoroutine(
    private val activity: AccountSecurityActivity,
    private val position: Int,
    private val item: Credential,
) {
    suspend fun run() {
        try {
            activity.viewModel.unsubscribe(position, item)
            // This is reached only when unsubscribe returned without throwing.
            SessionInitializer.initialize(activity, activity.getString(R.string.blocked_users_list_updated), null)
        } catch (exception: Exception) {
            Toast.makeText(activity, activity.errorMessage(exception), Toast.LENGTH_LONG).show()
        }
    }
}
