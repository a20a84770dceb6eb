package app.conversation

import app.obvotor.ObvoTorSubmission

/** A custom background still under review. */
data class PendingBackgroundRow(
    val submission: ObvoTorSubmission,
) : KeyedItem {
    /**
     * Prefixed so the same submission id in mine or rejected rows gives a different key.
     */
    override fun getKey(): String = "pending:${submission.id}"

    override fun toString() = "Pending(submission=$submission)"
}
