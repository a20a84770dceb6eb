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
    override val label: String
        get() = submission.resolvePreviewUrl()

    override val description: String
        get() = submission.fileUrl

    /**
     * Only kind 2 counts as purchased; any other kind is shown as not purchased.
     */
    override val isPurchased: Boolean get() = submission.kind == 2
    override val isUnlocked: Boolean get() = current
    /**
     * Prefixed so a submission id cannot collide with rows of other types in the same list.
     */
    override val key: String get() = "mine:${submission.id}"

    override fun toString() = "Mine(submission=$submission, current=$current, daysLeft=$daysLeft)"
}
