/*
 * Turns cached feed pages back into post models, and finds or wipes their on-disk cache entries.
 * parsePosts reads the items written by SaveFeedCacheCoroutine and copes with missing or malformed
 * fields. getFeedCacheFile maps a feed key and page index to the CacheStore entry that the saver
 * writes and clearAllCache empties. cacheDirReady is shared with the saver so that later saves
 * skip its CacheStore migration.
 */
package app.feed

import android.content.Context
import app.errors2.CacheFile
import app.errors2.CacheStore
import app.post.DynamicPostModel
import com.solvifen.app.core.network.model.nameStyleFromJson
import org.json.JSONArray

internal object DynamicFeedCache {

    /**
     * SaveFeedCacheCoroutine.save sets this just before it calls CacheStore.migrate. It is
     * volatile so a save on another thread sees the flag and skips the migration.
     */
    @Volatile
    var cacheDirReady = false

    /**
     * Missing keys fall back to the org.json defaults (0, false or an empty string), so a partial
     * item still yields a post. Optional text fields that the saver leaves out come back blank and
     * are mapped to null.
     */
    fun parsePosts(array: JSONArray): ArrayList<DynamicPostModel> {
        val result = ArrayList<DynamicPostModel>(array.length())
        for (index in 0 until array.length()) {
            // Entries that are not JSON objects are skipped, so the result can hold fewer posts
            // than the array has entries.
            val item = array.optJSONObject(index) ?: continue
            val imageArray = item.optJSONArray("imageUrls") ?: JSONArray()
            val imageUrls = ArrayList<String>(imageArray.length())
            for (imageIndex in 0 until imageArray.length()) {
                val url = imageArray.optString(imageIndex)
                // Blank URLs are dropped, so ["a", ""] yields ["a"].
                if (!url.isBlank()) imageUrls.add(url)
            }
            // When this array is missing or all its entries are blank, the thumbnails fall back to
            // the imageUrls list.
            val thumbnailArray = item.optJSONArray("imageThumbnailUrls") ?: JSONArray()
            val imageThumbnailUrls = ArrayList<String>(thumbnailArray.length())
            for (imageIndex in 0 until thumbnailArray.length()) {
                val url = thumbnailArray.optString(imageIndex)
                if (!url.isBlank()) imageThumbnailUrls.add(url)
            }
            // An audioDurationSeconds that is absent, zero or negative becomes null.
            result.add(
                DynamicPostModel(
                    id = item.optInt("id"),
                    createdAtSeconds = item.optLong("createdAtSeconds"),
                    authorUserId = item.optInt("authorUserId"),
                    authorDisplayId = item.optString("authorDisplayId"),
                    authorNickName = item.optString("authorNickName"),
                    authorAvatarUrl = item.optString("authorAvatarUrl").let { if (it.isBlank()) null else it },
                    authorSex = item.optInt("authorSex"),
                    authorBirthday = item.optString("authorBirthday").let { if (it.isBlank()) null else it },
                    authorUserLevel = item.optInt("authorUserLevel"),
                    authorReceiverLevel = item.optInt("authorReceiverLevel"),
                    authorDailyTopRank = item.optInt("authorDailyTopRank"),
                    authorIsVip = item.optBoolean("authorIsVip"),
                    authorIsAdmin = item.optBoolean("authorIsAdmin"),
                    authorHasActiveVip = item.optBoolean("authorHasActiveVip"),
                    authorVipLevelId = item.optInt("authorVipLevelId"),
                    authorVipIconUrl = item.optString("authorVipIconUrl").let { if (it.isBlank()) null else it },
                    authorVipNameColor = item.optString("authorVipNameColor").let { if (it.isBlank()) null else it },
                    authorNameStyle = nameStyleFromJson(item.optJSONObject("authorNameStyle")),
                    canFollowAuthor = item.optBoolean("canFollowAuthor"),
                    isAnonymous = item.optBoolean("isAnonymous"),
                    content = item.optString("content"),
                    imageUrls = imageUrls,
                    imageThumbnailUrls = imageThumbnailUrls.ifEmpty { imageUrls },
                    videoUrl = item.optString("videoUrl").let { if (it.isBlank()) null else it },
                    videoCoverUrl = item.optString("videoCoverUrl").let { if (it.isBlank()) null else it },
                    audioUrl = item.optString("audioUrl").let { if (it.isBlank()) null else it },
                    audioDurationSeconds = item.optInt("audioDurationSeconds").takeIf { it > 0 },
                    likeCount = item.optInt("likeCount"),
                    commentCount = item.optInt("commentCount"),
                    forwardCount = item.optInt("forwardCount"),
                    isLikedByViewer = item.optBoolean("isLikedByViewer"),
                    commentPreviewAuthorName = item.optString("commentPreviewAuthorName").let { if (it.isBlank()) null else it },
                    commentPreviewContent = item.optString("commentPreviewContent").let { if (it.isBlank()) null else it },
                )
            )
        }
        return result
    }

    /** Drops every cached feed page, in memory and on disk, each under its entry's lock. */
    fun clearAllCache(context: Context) {
        // Every name built by getFeedCacheFile starts with this prefix, whatever the key or page.
        for (file in CacheStore.entries(context, "dynamic_feed_")) {
            synchronized(file.lock) {
                file.cached = null
                file.length = 0
                file.dataFile().delete()
                file.backupFile().delete()
            }
        }
    }

    fun getFeedCacheFile(pageIndex: Int, context: Context, cacheKey: String): CacheFile {
        // Keys that differ only in case share one entry: "Hot" and "hot" on page 2 both map to
        // dynamic_feed_hot_2. lowercase() ignores the device locale.
        val safeKey = cacheKey.lowercase()
        return CacheStore.entry(context, "dynamic_feed_${safeKey}_$pageIndex")
    }
}
