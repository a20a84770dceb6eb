/*
 * Rejects all seat requests for the fragment's room, sending the viewer as owner.
 */
package app.voice.room

import app.network.ApiClient

private suspend fun roomStateFetchCoroutine2(fragment: SeatRequestsDialogFragment) =
    ApiClient.lantaRenApi().rejectAllSeatRequests(roomId = fragment.roomId, ownerUserId = fragment.viewerUserId)
