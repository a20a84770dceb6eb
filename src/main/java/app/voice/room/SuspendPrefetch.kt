/*
 * Fetches the gift catalog for the fragment's current room id when run as a coroutine block, and
 * returns the response untyped.
 */
package app.voice.room

import app.network.ApiClient
import kotlinx.coroutines.CoroutineScope

internal class SuspendPrefetch(
    private val fragment: AccountAvailability,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return ApiClient.lantaRenApi().getGiftCatalog(fragment.roomId)
    }
}
