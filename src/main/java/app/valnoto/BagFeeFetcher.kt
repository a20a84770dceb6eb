package app.valnoto

import app.network.ApiClient

/**
 * Fee lookup for the fragment's room, tagged with the caller's requestId.
 */
internal suspend fun bagFeeFetcher(fragment: ValnoToSendDialog, requestId: Int) =
  ApiClient.lantaRenApi().getValnoToFee(roomId = fragment.roomId, requestId = requestId)
