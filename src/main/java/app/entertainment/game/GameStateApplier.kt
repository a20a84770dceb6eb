package app.entertainment.game

import com.solvifen.app.core.network.model.EntertainmentGameStateDto

internal class GameStateApplier(private val owner: EntertainmentRoomController, private val dto: EntertainmentGameStateDto, private val roomId: Int) {

    suspend fun run(): Unit {

        // roomId is passed both as the user id and to the host/admin check.
        owner.updateGameState(dto, roomId, owner.host.isCurrentUserHostOrAdmin(roomId))
    }
}
