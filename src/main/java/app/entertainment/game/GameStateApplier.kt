/*
 * Pushes a received game state into the controller, along with the current user's id and whether
 * that user is host or admin.
 */
package app.entertainment.game

import com.solvifen.app.core.network.model.EntertainmentGameStateDto

internal class GameStateApplier(private val owner: EntertainmentRoomController, private val dto: EntertainmentGameStateDto, private val roomId: Int) {

    suspend fun run(): Unit {

        val userId = owner.host.currentUserIdProvider()
        owner.updateGameState(dto, userId, owner.host.isCurrentUserHostOrAdmin(userId))
    }
}
