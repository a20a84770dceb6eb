/*
 * Fetches the room's seat requests for the current user, returned untyped.
 */
package app.voice.room

import app.network.ApiClient

class FetchRoomSnapshot(val viewModel: RoomViewModel) {
    suspend operator fun invoke(): Any? =
        ApiClient.lantaRenApi().getSeatRequests(viewModel.roomId, viewModel.currentUserId)
}
