/*
 * Serializes a rank snapshot to JSON and stores it with its timestamp in the family_rank_cache
 * preferences, where readRankCache restores it.
 */
package app.family.ui

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import app.family.ui.FamilyRankFragment.Companion.toJson

internal suspend fun FamilyRankFragment.writeRankCache(context: Context, key: String, snap: RankCacheEntry) {
    withContext(Dispatchers.IO) {
        val prefs = context.getSharedPreferences("family_rank_cache", Context.MODE_PRIVATE)
        val ed = prefs.edit()
        // The reader's five-minute window counts from this stored cachedAtMs.
        ed.putLong("${key}_at", snap.cachedAtMs)
        val jsonKey = "${key}_json"
        val json = JSONObject()
        val podArr = JSONArray()
        snap.podium.forEach { podArr.put(it.toJson()) }
        json.put("podium", podArr)
        val restArr = JSONArray()
        snap.rest.forEach { restArr.put(it.toJson()) }
        json.put("rest", restArr)
        // A null frames object and null slots are written as JSON null, which the reader maps back
        // to null.
        snap.rankFrames?.let { f ->
            json.put(
                "frames", JSONObject()
                    .put("top1", f.top1 ?: JSONObject.NULL)
                    .put("top2", f.top2 ?: JSONObject.NULL)
                    .put("top3", f.top3 ?: JSONObject.NULL)
            )
        } ?: json.put("frames", JSONObject.NULL)
        ed.putString(jsonKey, json.toString())
        // Both keys go in one edit, committed asynchronously; userId and period are not written.
        ed.apply()
    }
}
