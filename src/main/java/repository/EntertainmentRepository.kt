package repository

import app.network.ApiClient
import com.solvifen.app.core.network.model.EntertainmentGameStateDto

/** The voice room's entertainment game state as the server holds it. */
object EntertainmentRepository {
    suspend fun fetchState(roomId: Int): EntertainmentGameStateDto =
        ApiClient.getLantaRenApi().getEntertainmentState(roomId)
}
