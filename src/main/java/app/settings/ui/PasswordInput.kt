/*
 * Holds one reading of the password form: the chosen proof, the code, the current password, and
 * the new password with its confirmation.
 */
package app.settings.ui

data class PasswordInput(
    val proof: ProofType,
    val code: String,
    val currentPassword: String,
    val newPassword: String,
    val confirmPassword: String,
) {
    override fun toString(): String =
        "Input(proof=$proof, code=$code, currentPassword=$currentPassword, newPassword=$newPassword, confirmPassword=$confirmPassword)"
}
