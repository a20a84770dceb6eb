/*
 * Fetches party banners off the main thread, then pushes to the controller either the fresh list
 * or, on failure, the banners it already holds that are still live now.
 */
package app.chat2

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PartyBannerLoader(
    private val scope: CoroutineScope,
    private val viewModel: ChatController,
) {
    suspend fun run() {
        val result = runCatching {
            withContext(Dispatchers.IO) { PartyBannerSourceFetcher().run() }
        }.getOrNull()
        // Checked after the fetch, since the view may be gone by the time the request returns.
        if (!viewModel.canRender() || viewModel.binding == null) {
            return
        }
        if (result == null) {
            val now = System.currentTimeMillis() / 1_000L
            val fallback = viewModel.banners.filter { it.isLiveAt(now) }
            viewModel.updateBanners(fallback)
        } else {
            viewModel.lastRefreshTime = SystemClock.elapsedRealtime()
            viewModel.updateBanners(result)
        }
    }
}
