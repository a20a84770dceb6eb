/*
 * Process-wide map from post id to the post, its comments and the write time, trimmed to 20
 * entries by dropping the earliest-inserted ones after each put.
 */
package app.dynamic.comments

import app.post.DynamicPostModel

/** 按帖子 id 缓存帖子与评论，最多保留 [MAX_ENTRIES] 条。 */
internal object PostCache {
    private const val MAX_ENTRIES = 20
    val cache = LinkedHashMap<Int, CachedPost>()

    /** 写入缓存，自动淘汰最旧条目。 */
    fun put(post: DynamicPostModel, comments: List<DynamicCommentModel>) {
        val nowMs = System.currentTimeMillis()
        // Putting an existing id replaces its value but keeps its original insertion position, so
        // a refreshed post can still be the first one evicted.
        cache[post.id] = CachedPost(post, comments, nowMs)
        evictIfNeeded()
    }

    /** 淘汰 LinkedHashMap 中最早插入的条目，直到不超过上限。 */
    fun evictIfNeeded() {
        while (cache.size > MAX_ENTRIES) {
            val oldest = cache.entries.firstOrNull() ?: break
            cache.remove(oldest.key)
        }
    }
}
