package preload

import android.content.Context
import app.gift.GiftAssetCache

/**
 * One queued gift asset download (GiftAssetCache.preload): fetches [url] into the cache, at most
 * [maxBytes], and then lets the URL be queued again.
 */
class PreloadTask(
    private val context: Context,
    private val url: String,
    private val maxBytes: Long,
) : Runnable {
    override fun run() {
        try {
            GiftAssetCache.downloadToCache(maxBytes, url, context)
        } finally {
            GiftAssetCache.pendingUrls.remove(url)
        }
    }
}
