package app.valnoto

import app.network.ApiClient

/**
 * The send options of the fragment's room for [userId] (amounts, receiver range and the fee percent).
 */
internal suspend fun bagFeeFetcher(fragment: ValnoToSendDialog, userId: Int) =
  ApiClient.lantaRenApi().getValnoToSendOptions(roomId = fragment.roomId, userId = userId)
