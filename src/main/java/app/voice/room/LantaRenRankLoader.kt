/*
 * Sends the invite-seat request for the dialog's room, seat and viewer with the given rankType,
 * returning the response untyped.
 */
package app.voice.room

import app.network.ApiClient

/** Invite-seat dialog — api call. */
internal class LantaRenRankLoader(
    private val room: InviteSeatDialogFragment,
    private val rankType: Int,
) {
    suspend operator fun invoke(): Any = ApiClient.lantaRenApi().inviteSeatUser(room.roomId, room.seatId, room.viewerUserId, rankType)
}
