/*
 * Leaves gameId on the server and updates the room to match the reply.
 */
package app.entertainment.game

import app.network.ApiClient

internal class LeaveGameCoroutine(
    private val gameId: Int,
    private val owner: EntertainmentRoomController
) {
    suspend fun run() {
        val result = try {
            ApiClient.lantaRenApi().leaveEntertainmentGame(gameId)
        } catch (e: Throwable) {
            null
        }
        val state = result?.state
        // When the call fails or the reply has no state, the seat is switched off and SUD features
        // are disabled. Otherwise the state is applied with non-players muted.
        if (state == null) {
            owner.host.setOnGameSeatEffective(false)
            owner.disableSudFeatures()
        } else {
            owner.refreshGameState(state, muteIfNotPlayer = true)
        }
    }
}
