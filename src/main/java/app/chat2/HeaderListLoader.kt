/*
 * Loads voice banners on the IO dispatcher, caches them, and hands them to the fragment's header
 * adapter, rebinding the party header if one is attached.
 */
package app.chat2

import android.content.Context
import app.network.ApiClient
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HeaderListLoader(
    private val fragment: HomeRoomsFragment,
    private val context: Context,
) {
    suspend fun load() {
        try {
            val items = withContext(Dispatchers.IO) {
                val banners = ApiClient.homeVoiceApi().getVoiceBanners()
                runCatching {
                    // A failed cache write is swallowed, so the fetched banners are still shown.
                    HomeRoomCache2.saveBannerCache(context, banners)
                }
                banners
            }

            if (!fragment.isViewReady() || fragment.partyItems == null) return

            fragment.headerAdapter.apply {
                this.items = items
                (header as? PartyHeaderViewHolder)?.let { rebind(it) }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops; other failures fall to the silent
            // catch below.
            throw e
        } catch (_: Exception) {
            // Keep existing content or current top state if the request fails.
        }
    }
}
