/*
 * Leaves the room's game on the server. If the call fails or returns no state, it returns without
 * refreshing the controller.
 */
package app.entertainment.game

import app.network.ApiClient

internal class LeaveGameCall(private val roomId: Int, private val owner: EntertainmentRoomController) {

    suspend fun run(): Unit {

        val state = runCatching { ApiClient.getLantaRenApiService().leaveEntertainmentGame(roomId) }.getOrNull()?.state ?: return
        owner.refreshGameState(state, true)
    }
}
