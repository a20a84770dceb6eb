/*
 * Asks the server to release seatId for userId, ignoring any failure.
 */
package app.call.host

import app.network.ApiClient

suspend fun callHistoryTask(seatId: Int, userId: Int) {
    runCatching { ApiClient.lantaRenApi().releaseCall(seatId, userId) }
}
