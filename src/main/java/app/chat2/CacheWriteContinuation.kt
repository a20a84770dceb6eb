/*
 * Runs as the block of a coroutine launch: it takes the cache key for the source from config, then
 * saves the items under limit with SaveFeedCacheCoroutine on the IO dispatcher, so the launching
 * coroutine resumes only after the write returns.
 */
package app.chat2

import android.content.Context
import app.feed.SaveFeedCacheCoroutine
import app.post.DynamicPostModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CacheWriteContinuation(
    val context: Context,
    val config: FeedFragment,
    val source: TabType,
    val limit: Int,
    val items: List<*>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument goes unused. items must hold only DynamicPostModel elements, because the
     * unchecked cast below accepts any list and a wrong element would fail only when read.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        val key = config.cacheKey(source)
        // The cache is written off the main thread
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO) { SaveFeedCacheCoroutine(context, key, limit, items as List<DynamicPostModel>).save() }
    }
}
