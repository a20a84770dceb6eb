/*
 * Passes the load request and variant to the repository's voice-room fetch, returning its result.
 */
package app.chat2

import java.io.Serializable

class RoomsFetcher(
    private val viewModel: ChatController,
    private val scope: LoadRequest,
    private val cacheVariant: Int?,
) {
    suspend fun run(): Serializable {
        return viewModel.roomsRepo.fetchVoiceRoomsByCountry(scope, cacheVariant)
    }
}
