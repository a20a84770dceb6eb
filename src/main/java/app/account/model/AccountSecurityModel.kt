/*
 * Holds a user's phone, masked phone, email and flags for password, youth mode and Google,
 * Facebook or Apple binding.
 */
package app.account.model

data class AccountSecurityModel(
    val userId: Int,
    val telCode: Int?,
    val mobile: String?,
    val mobileMasked: String?,
    val email: String?,
    val isYouthModeEnabled: Boolean,
    val hasPassword: Boolean,
    val isGoogleBound: Boolean,
    val isFacebookBound: Boolean,
    val isAppleBound: Boolean,
)
