package app.settings.ui

import android.widget.Toast
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity

class AccountLinkTask(
    private val activity: AccountSecurityActivity,
    private val accountKey: String,
    private val typeCode: Int?,
) {
    /**
     * The number input dialog opens only after the code is sent; any exception skips it and shows
     * a long toast instead.
     */
    suspend fun run() {
        try {
            AccountSecurityActivity
                .getViewModel(activity)
                .sendPhoneCode(accountKey, typeCode)
            AccountSecurityActivity.showNumberInputDialog(activity, accountKey)
        } catch (e: Exception) {
            Toast
                .makeText(activity, AccountSecurityActivity.errorMessageOf(activity, e), Toast.LENGTH_LONG)
                .show()
        }
    }
}
