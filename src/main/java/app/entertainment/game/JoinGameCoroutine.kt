/*
 * Joins gameId on the server, then refreshes the owner's game state and tells the SUD session
 * whether the join succeeded.
 */
package app.entertainment.game

import app.network.ApiClient
import app.game.SudGameManager

internal class JoinGameCoroutine(
    private val gameId: Int,
    private val owner: EntertainmentRoomController
) {
    suspend fun run() {
        val result = try {
            ApiClient.lantaRenApi().joinEntertainmentGame(gameId)
        } catch (e: Throwable) {
            null
        }
        val ok = result?.ok == true
        owner.refreshGameState(result?.state, muteIfNotPlayer = false)
        owner.sudSession?.let { SudGameManager.sendSelfIn(it, ok) }
    }
}
