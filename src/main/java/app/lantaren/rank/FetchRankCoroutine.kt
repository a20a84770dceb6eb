/*
 * Fetches the rank summary from the API for the given room id and the host room's code.
 */
package app.lantaren.rank

import app.network.ApiClient
import kotlinx.coroutines.CoroutineScope

internal class FetchRankCoroutine(
    private val controller: RoomRankBadgeController,
    private val roomId: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope) =
        ApiClient.api().fetchRankSummary(roomId, controller.host.room.info.roomCode)
}
