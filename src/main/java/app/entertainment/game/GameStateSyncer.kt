/*
 * Pulls the server's game state for the room and applies it to the controller as both the stored
 * and the displayed state. For providers other than sud, it also restores the external game UI on
 * the main thread.
 */
package app.entertainment.game

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

internal class GameStateSyncer(private val roomId: Int, private val owner: EntertainmentRoomController) {

    suspend fun run(): Unit {

        val next = owner.fetchGameState(roomId) ?: return
        val udid = owner.host.currentUserIdProvider()
        owner.setGameState(next, udid, owner.host.isCurrentUserHostOrAdmin(udid))
        owner.updateGameState(next, udid, owner.host.isCurrentUserHostOrAdmin(udid))
        val provider = next.provider.trim().lowercase(Locale.ROOT)
        if (provider == "sud") return
        withContext(Dispatchers.Main) { owner.host.restoreExternalGameUi(next) }
    }
}
