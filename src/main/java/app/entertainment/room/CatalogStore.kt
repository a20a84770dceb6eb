/*
 * Keeps the games catalog in a disk cache entry as a JSON wrapper. saveCatalog serializes the DTO
 * with the shared Moshi adapter and stores it with schema 2 and the creation time. read and
 * CatalogLoadTask decode that wrapper with the same adapter and reject it after six hours. Writers
 * and readers meet only because both build the key with cacheKey.
 */
package app.entertainment.room

import android.content.Context
import app.errors2.CacheStore
import com.solvifen.app.feature.games.model.GamesCatalogResponseDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale

internal object CatalogStore {
    internal val adapter = Moshi
        .Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()
        .adapter(GamesCatalogResponseDto::class.java)

    // 缓存目录只在首次写入时准备一次。
    @Volatile
    private var dirReady = false

    /**
     * Both parts are fixed literals, so this always returns games_catalog_baishun_default.
     */
    internal fun cacheKey(): String {
        val app =
            "baishun".trim().lowercase(Locale.ROOT)
                .ifEmpty { "default" }
        val lang =
            "default".trim().lowercase(Locale.ROOT)
                .ifEmpty { "default" }
        return "games_catalog_${app}_$lang"
    }

    /**
     * 在 [Dispatchers.IO] 上把目录写入磁盘缓存；DTO 序列化失败时直接跳过。
     */
    internal suspend fun saveCatalog(context: Context, entry: Entry) {
        withContext(Dispatchers.IO) {
            // The first save in this process runs migrate on the old catalog cache directory
            // before anything is written.
            if (!dirReady) {
                dirReady = true
                CacheStore.migrate(context, "games_center_catalog_disk_cache")
            }
            // If serialization fails, the block returns without writing, so any earlier cached
            // entry stays in place.
            val dtoJson =
                try {
                    adapter.toJson(entry.dto)
                } catch (_: Exception) {
                    null
                } ?: return@withContext
            val root =
                JSONObject().apply {
                    put("schema", 2)
                    put("created_at_ms", entry.createdAtMs)
                    put("dto", dtoJson)
                }
            CacheStore.entry(context, cacheKey()).write(root.toString())
        }
    }

    /**
     * The catalog [saveCatalog] stored, or null when there is none, it can't be parsed, its schema
     * is not 2, or it is older than six hours. Call it off the main thread.
     */
    internal fun read(context: Context): Entry? = runCatching {
        val text = CacheStore.entry(context, cacheKey()).read() ?: return null
        val root = JSONObject(text)
        if (root.optInt("schema") != 2) return null
        val createdAtMs = root.optLong("created_at_ms")
        // A missing timestamp reads as 0 and always counts as too old. A future timestamp gives a
        // negative age and passes.
        if (System.currentTimeMillis() - createdAtMs > MAX_AGE_MS) return null
        // A parse exception here is caught by runCatching, and read returns null.
        val dto = adapter.fromJson(root.optString("dto")) ?: return null
        Entry(createdAtMs, dto)
    }.getOrNull()

    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms.
     */
    private const val MAX_AGE_MS = 6 * 60 * 60 * 1000L
}
