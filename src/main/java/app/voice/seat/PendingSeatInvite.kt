/*
 * Immutable value holding one seat invite's room, seat and user ids, its texts and optional
 * inviter details.
 */
package app.voice.seat

internal data class PendingSeatInvite(
    val roomId: Int,
    val seatId: Int,
    val userId: Int,
    val title: String,
    val message: String,
    val inviteToken: String?,
    val inviterName: String?,
    val inviterAvatarUrl: String?,
)
