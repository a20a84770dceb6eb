/*
 * Rebuilds the blocked-user list from per-account shared preferences. It returns null when the
 * timestamp is missing or stale, or when the JSON entry is absent.
 */
package app.settings.ui

import app.account.model.BlacklistUserModel
import com.solvifen.app.core.network.model.idStyleFromJson
import com.solvifen.app.core.network.model.nameStyleFromJson
import com.solvifen.app.feature.settings.ui.BlacklistActivity
import org.json.JSONArray

class BlacklistCacheReader(private val activity: BlacklistActivity) {
    suspend fun read(): List<BlacklistUserModel>? {
        val accountId = activity.accountId
        val prefs = activity.lazyRetry.value

        val cachedAt = prefs.getLong(BlacklistActivity.buildKey(accountId, "cached_at_ms"), 0L)
        // The cache is valid for five minutes.
        if (cachedAt <= 0L || System.currentTimeMillis() - cachedAt > 300_000L) {
            return null
        }

        val cachedJson = prefs.getString(BlacklistActivity.buildKey(accountId, "items_json"), null) ?: return null

        // Malformed JSON makes this constructor throw, and nothing here catches it.
        val arr = JSONArray(cachedJson)
        return buildList(arr.length()) {
            for (index in 0 until arr.length()) {
                // Entries that are not objects are skipped, so the result can be shorter than the
                // array.
                val item = arr.optJSONObject(index) ?: continue
                // Missing fields fall back to optInt's 0 and optString's empty text. A blank
                // headImage or vipNameColor becomes null, and so does a zero createdAt.
                add(
                    BlacklistUserModel(
                        userId = item.optInt("userId"),
                        nickName = item.optString("nickName"),
                        headImage = item.optString("headImage").takeIf { it.isNotBlank() },
                        createdAt = item.optInt("createdAt").takeIf { it != 0 },
                        null,
                        vipNameColor = item.optString("vipNameColor").takeIf { it.isNotBlank() },
                        nameStyle = nameStyleFromJson(item.optJSONObject("nameStyle")),
                        idStyle = idStyleFromJson(item.optJSONObject("idStyle"))
                    ),
                )
            }
        }
    }
}
