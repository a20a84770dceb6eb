/*
 * Loads a cached rank snapshot from private SharedPreferences on the IO dispatcher. It returns
 * null when the entry is missing, older than five minutes or unparseable. Keys are the caller's
 * prefix plus "_at" and "_json", matching what writeRankCache stores.
 */
package app.family.ui

import android.content.Context
import com.solvifen.app.core.network.model.RankFramesDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun FamilyRankFragment.readRankCache(
    context: Context, key: String, userId: Int, period: String
): RankCacheEntry? = withContext(Dispatchers.IO) {
    val prefs = context.getSharedPreferences("family_rank_cache", Context.MODE_PRIVATE)
    // A missing timestamp reads as 0 and counts as no cache. Example: saved at 1,000,000 ms and
    // read at 1,300,001 ms gives an age of 300,001, so it returns null.
    val at = prefs.getLong("${key}_at", 0L)
    // Cached snapshot is valid for five minutes
    if (at <= 0L || System.currentTimeMillis() - at > 300000L) return@withContext null
    val raw = prefs.getString("${key}_json", null) ?: return@withContext null
    // Malformed JSON becomes null instead of throwing.
    runCatching {
        val o = JSONObject(raw)
        val podium = FamilyRankFragment.parseFamilies(o.optJSONArray("podium") ?: JSONArray())
        val rest = FamilyRankFragment.parseFamilies(o.optJSONArray("rest") ?: JSONArray())
        val framesObj = o.opt("frames") as? JSONObject
        // A JSON null or blank slot becomes null, and an absent "frames" object gives null frames.
        val frames = framesObj?.let { fo ->
            RankFramesDto(
                top1 = if (fo.isNull("top1")) null else fo.optString("top1", "").takeIf { it.isNotBlank() },
                top2 = if (fo.isNull("top2")) null else fo.optString("top2", "").takeIf { it.isNotBlank() },
                top3 = if (fo.isNull("top3")) null else fo.optString("top3", "").takeIf { it.isNotBlank() }
            )
        }
        // userId and period come from the arguments, and cachedAtMs is set to the read time.
        RankCacheEntry(
            userId = userId,
            period = period,
            podium = podium,
            rest = rest,
            rankFrames = frames,
            cachedAtMs = System.currentTimeMillis()
        )
    }.getOrNull()
}
