/*
 * A transfer's target, by user id or agency code, and its amount in cents.
 */
package app.withdraw

internal data class FudTransferDraft(
    val targetUserId: Int?,
    val targetAgencyCode: String?,
    val amountCents: Long
)
