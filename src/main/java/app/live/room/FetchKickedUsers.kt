/*
 * Loads kicked users into the host, sets READY or FAILED, then refreshes the expelled list in both
 * cases.
 */
package app.live.room

import app.network.ApiClient
import java.util.concurrent.CancellationException

internal suspend fun fetchKickedUsers(host: RoomLogFragment) {
    try {
        host.expelledUsers = ApiClient.api.getKickedUsers(host.sessionId, host.viewerUserId).items
        host.expelledState = LoadState.READY
    } catch (throwable: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops.
        throw throwable
    } catch (_: Exception) {
        host.expelledState = LoadState.FAILED
    }
    host.updateExpelledList()
}
