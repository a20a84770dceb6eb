package app.conversation

import app.obvotor.ObvoTorSubmission

/** One of the current user's uploaded backgrounds. */
data class MineBackgroundRow(
    val submission: ObvoTorSubmission,
    /** Whether this background is the one currently applied. */
    val current: Boolean,
    /** Days of validity left, or null. */
    val daysLeft: Int?,
) : PurchaseItem {
    override fun getLabel(): String =
        submission.resolvePreviewUrl()

    override fun getDescription(): String =
        submission.fileUrl

    /**
     * Only kind 2 counts as purchased; any other kind is shown as not purchased.
     */
    override fun isPurchased(): Boolean = submission.kind == 2
    override fun isUnlocked(): Boolean = current
    /**
     * Prefixed so a submission id cannot collide with rows of other types in the same list.
     */
    override fun getKey(): String = "mine:${submission.id}"

    override fun toString() = "Mine(submission=$submission, current=$current, daysLeft=$daysLeft)"
}
