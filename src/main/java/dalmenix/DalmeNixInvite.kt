package dalmenix

/**
 * Invite shown by the welcome-room sheet; autoJoinSeconds drives the auto-join countdown.
 */
data class DalmeNixInvite(
    val roomId: Int,
    val title: String,
    val coverUrl: String?,
    val ownerName: String,
    val ownerAvatarUrl: String?,
    val audience: Int,
    val autoJoinSeconds: Int
)
