/*
 * Immutable record of a post, its comments and the millisecond time it was stored, as written by
 * PostCache.put.
 */
package app.dynamic.comments

import app.post.DynamicPostModel

/** 缓存条目：帖子、评论列表与写入时间。 */
data class CachedPost(
    val post: DynamicPostModel,
    val comments: List<DynamicCommentModel>,
    val cachedAtMillis: Long
) {
    override fun toString(): String =
        "Entry(post=$post, comments=$comments, cachedAtMillis=$cachedAtMillis)"
}
