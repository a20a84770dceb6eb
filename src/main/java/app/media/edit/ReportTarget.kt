package app.media.edit

/**
 * What a report is about; type is sent to the server as targetType.
 */
sealed class ReportTarget {
    abstract val targetUserId: Int
    abstract val type: String
}

/**
 * Reports a user's profile.
 */
data class ReportTargetUser(
    override val targetUserId: Int,
) : ReportTarget() {
    override val type: String
        get() = "user"
}

/**
 * Reports a voice room; targetUserId is its owner.
 */
data class ReportTargetLantaRen(
    override val targetUserId: Int,
    val lantaRenId: Int,
) : ReportTarget() {
    override val type: String
        get() = "voice_room"
}
