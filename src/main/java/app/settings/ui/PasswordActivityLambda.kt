/*
 * Supplies lambdas for the password screen, chosen by kind: 0 builds an AccountRepository for the
 * activity, and 1 builds a CodeTarget from its mobile and telCode. Kind 2 clears the code field's
 * error and any other value clears the new-password field's error, and both refresh state and
 * return Unit.
 */
package app.settings.ui

import app.account.remote.AccountRepository
import com.solvifen.app.feature.settings.ui.PasswordActivity

internal class PasswordActivityLambda (
    private val activity: PasswordActivity,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> AccountRepository(activity)
        1 -> CodeTarget(activity.mobile, activity.telCode)
        2 -> {
            activity.binding.apply {
                activity.setFieldError(codeInputError, codeInputBox, null)
                activity.updateState()
            }
            Unit
        }

        else -> {
            activity.binding.apply {
                activity.setFieldError(newPasswordError, newPasswordBox, null)
                activity.updateState()
            }
            Unit
        }
    }
}
