package app.voice.room

import app.network.ApiClient
import kotlinx.coroutines.CoroutineScope

/** Fetches the gift list of the gift panel's room. */
class RoomLoadContinuation(
    val owner: GiftBottomSheet,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val api = ApiClient.service()
        // roomId is read when the coroutine runs, not when this object is built.
        return api.getGiftCatalog(owner.roomId)
    }
}
