/*
 * Row for a rejected submission, keyed by submission id under its own prefix; purchaseId is
 * carried but is not part of the key.
 */
package app.conversation

import app.obvotor.ObvoTorSubmission

/** A rejected custom background. */
data class RejectedBackgroundRow(
    val submission: ObvoTorSubmission,
    val purchaseId: Int,
) : KeyedItem {
    override fun getKey(): String = "rejected:${submission.id}"

    override fun toString() = "Rejected(submission=$submission, purchaseId=$purchaseId)"
}
