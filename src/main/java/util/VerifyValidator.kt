package util

import app.settings.ui.PasswordInput
import app.settings.ui.ProofType

/** Checks of the password screen's form before a save may start. */
object VerifyValidator {

    /**
     * True when the form may be submitted: the new password has at least 6 characters once
     * trimmed, the repeated entry is the same, and the chosen proof is filled in (a code of at
     * least 4 digits, or the current password).
     */
    fun formReady(input: PasswordInput): Boolean {
        if (input.newPassword.trim().length < 6) return false
        if (input.newPassword.isEmpty() || input.newPassword != input.confirmPassword) return false
        return when (input.proof) {
            ProofType.CODE -> input.code.length >= 4
            ProofType.CURRENT_PASSWORD -> input.currentPassword.isNotBlank()
        }
    }
}
