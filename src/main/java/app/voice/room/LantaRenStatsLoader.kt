package app.voice.room

import app.network.ApiClient
import com.solvifen.app.core.network.model.LantaRenStateDto

/** Loads the voice room (its owner and seats) for the sheet's room, as its viewer. */
internal class LantaRenStatsLoader(
    private val room: GiftBottomSheet,
) {
    /**
     * Failures are not caught here and propagate to the caller.
     */
    suspend operator fun invoke(): LantaRenStateDto =
        ApiClient.lantaRenApi().getLantaRen(room.roomId, room.viewerUserId, null)
}
