/*
 * Serializes one page of feed posts to JSON and writes it to that page's CacheStore entry. save
 * first runs the cache migration guarded by DynamicFeedCache.cacheDirReady. It then finds the
 * entry through getFeedCacheFile and builds items with the same keys that parsePosts reads back.
 */
package app.feed

import android.content.Context
import app.errors2.CacheStore
import app.post.DynamicPostModel
import com.solvifen.app.core.network.model.toJson
import org.json.JSONArray
import org.json.JSONObject

internal class SaveFeedCacheCoroutine(
    private val context: Context,
    private val cacheKey: String,
    private val pageIndex: Int,
    private val posts: List<DynamicPostModel>
) {
    /**
     * Builds the JSON and writes the file synchronously on the calling thread; nothing here
     * switches dispatcher.
     */
    fun save() {
        // The flag is set before migrate runs, so later saves do not retry a migration that
        // throws.
        if (!DynamicFeedCache.cacheDirReady) {
            DynamicFeedCache.cacheDirReady = true
            CacheStore.migrate(context, "dynamic_feed_cache")
        }
        val file = DynamicFeedCache.getFeedCacheFile(pageIndex, context, cacheKey)
        val payload = JSONObject().apply {
            // schema and cached_at_ms sit beside items, while parsePosts takes only the items
            // array.
            put("schema", 1)
            put("cached_at_ms", System.currentTimeMillis())
            put("items", JSONArray().also { array ->
                posts.forEach { post ->
                    array.put(
                        JSONObject().apply {
                            // These key names must match the ones parsePosts reads, because a
                            // renamed key would load as its default value.
                            put("id", post.id)
                            put("createdAtSeconds", post.createdAtSeconds)
                            put("authorUserId", post.authorUserId)
                            put("authorDisplayId", post.authorDisplayId)
                            put("authorNickName", post.authorNickName)
                            // In org.json, put with a null value removes the key, so null optional
                            // fields are simply absent from the item.
                            put("authorAvatarUrl", post.authorAvatarUrl)
                            put("authorSex", post.authorSex)
                            put("authorBirthday", post.authorBirthday)
                            put("authorUserLevel", post.authorUserLevel)
                            put("authorReceiverLevel", post.authorReceiverLevel)
                            put("authorDailyTopRank", post.authorDailyTopRank)
                            put("authorIsVip", post.authorIsVip)
                            put("authorIsAdmin", post.authorIsAdmin)
                            put("authorHasActiveVip", post.authorHasActiveVip)
                            put("authorVipLevelId", post.authorVipLevelId)
                            put("authorVipIconUrl", post.authorVipIconUrl)
                            put("authorVipNameColor", post.authorVipNameColor)
                            // A null style is left out, and parsePosts then passes a missing
                            // object to nameStyleFromJson.
                            post.authorNameStyle?.let { put("authorNameStyle", it.toJson()) }
                            put("canFollowAuthor", post.canFollowAuthor)
                            put("isAnonymous", post.isAnonymous)
                            put("content", post.content)
                            put("imageUrls", JSONArray().also { imageArray ->
                                post.imageUrls.forEach { imageArray.put(it) }
                            })
                            put("imageThumbnailUrls", JSONArray().also { thumbnailArray ->
                                post.imageThumbnailUrls.forEach { thumbnailArray.put(it) }
                            })
                            put("videoUrl", post.videoUrl)
                            put("videoCoverUrl", post.videoCoverUrl)
                            put("audioUrl", post.audioUrl)
                            // A null duration is left out; parsePosts reads it as 0 and maps it
                            // back to null.
                            put("audioDurationSeconds", post.audioDurationSeconds)
                            put("likeCount", post.likeCount)
                            put("commentCount", post.commentCount)
                            put("forwardCount", post.forwardCount)
                            put("isLikedByViewer", post.isLikedByViewer)
                            put("commentPreviewAuthorName", post.commentPreviewAuthorName)
                            put("commentPreviewContent", post.commentPreviewContent)
                        }
                    )
                }
            })
        }
        // A failed write leaves the previous page in place (CacheFile.write).
        file.write(payload.toString())
    }
}
