/*
 * Joins the room's game on the server and refreshes the controller with the returned state, which
 * is null if the call fails.
 */
package app.entertainment.game

import app.network.ApiClient

internal class JoinGameCall(private val roomId: Int, private val owner: EntertainmentRoomController) {

    suspend fun run(): Unit {

        val state = runCatching { ApiClient.getLantaRenApiService().joinEntertainmentGame(roomId) }.getOrNull()?.state
        owner.refreshGameState(state, false)
    }
}
