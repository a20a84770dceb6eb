/*
 * Sends a rejection for the request's user in the dialog's room, passes the viewer's id, and
 * returns the API result.
 */
package app.voice.room

import app.network.ApiClient
import app.voice.seat.SeatRequestItem

class SeatRefreshCoroutine(
    private val viewModel: SeatRequestsDialogFragment,
    private val request: SeatRequestItem,
) {
    suspend fun run() =
        ApiClient.api().rejectSeatRequest(
            viewModel.roomId,
            request.profile.user_id,
            viewModel.viewerUserId,
        )
}
