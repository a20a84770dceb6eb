package app.voice.room

import app.network.ApiClient

/** Loads the voice room for the sheet's room and group ids. */
internal class LantaRenStatsLoader(
    private val room: GiftBottomSheet,
) {
    /**
     * Failures are not caught here and propagate to the caller.
     */
    suspend operator fun invoke(): Any =
        ApiClient.lantaRenApi().getLantaRen(room.roomId, room.groupId, null)
}
