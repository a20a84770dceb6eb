/*
 * Supplies phone-binding callbacks by kind. Kind 0 clears the phone error, refreshes the code
 * field's cooldown and updates the primary action. Kind 1 shows the invalid-phone error, and any
 * other value builds an AccountRepository for the activity.
 */
package app.settings.ui

import app.account.remote.AccountRepository
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.PhoneBindingActivity

internal class PhoneBindingLambda (
    private val activity: PhoneBindingActivity,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            activity.showPhoneError(null)
            activity.codeField.refreshCooldown()
            activity.updatePrimary()
            Unit
        }

        1 -> {
            activity.showPhoneError(activity.getString(R.string.phone_binding_invalid_phone))
            Unit
        }

        else -> AccountRepository(activity)
    }
}
