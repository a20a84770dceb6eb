/*
 * Requests a phone code for the account key and type code through the activity's view model, then
 * opens the code input dialog; if the request throws, a long toast is shown instead.
 */
package app.settings.ui

import android.widget.Toast
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity

class AccountLinkTask(
    private val activity: AccountSecurityActivity,
    private val accountKey: String,
    private val typeCode: Int?,
) {
    suspend fun run() {
        try {
            activity.viewModel
                .sendPhoneCode(accountKey, typeCode)
            activity.showCodeInputDialog(accountKey)
        } catch (e: Exception) {
            Toast
                .makeText(activity, activity.errorMessage(e), Toast.LENGTH_LONG)
                .show()
        }
    }
}
