/*
 * Groups a diamond count, a ticket amount, blocker strings and verification-method strings.
 */
package app.account.model

data class AccountDeletionInfo(
    val diamonds: Int,
    val ticket: Double,
    val blockers: List<String>,
    val verificationMethods: List<String>,
)
