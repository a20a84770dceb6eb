/*
 * Asks the server to accept one user's seat request in the sheet's room, acting as the viewer, and
 * returns the resulting seat layout.
 */
package app.voice.room

import app.network.ApiClient
import app.voice.seat.SeatRequestItem
import com.solvifen.app.core.network.model.SeatLayoutDto

internal suspend fun fetchSeatLayout(sheet: SeatRequestsDialogFragment, item: SeatRequestItem): SeatLayoutDto {
    val api = ApiClient.lantaRenApi()
    return api.acceptSeatRequest(roomId = sheet.roomId, targetUserId = item.profile.user_id, uid = sheet.viewerUserId)
}
