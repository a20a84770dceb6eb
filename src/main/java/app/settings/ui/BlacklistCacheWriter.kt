/*
 * Turns the given users into a JSON array and saves it in the activity's preferences with the
 * current wall-clock time, under two keys built from the account id.
 */
package app.settings.ui

import app.account.model.BlacklistUserModel
import com.solvifen.app.core.network.model.toJson
import com.solvifen.app.feature.settings.ui.BlacklistActivity
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stores the account's blacklist with the time of writing, in the form BlacklistCacheReader reads.
 */
class BlacklistCacheWriter(
    private val activity: BlacklistActivity,
    private val accountId: Int,
    private val users: List<BlacklistUserModel>,
) {
    fun run() {
        val items = JSONArray()
        for (user in users) {
            items.put(JSONObject().apply {
                put("userId", user.userId)
                put("nickName", user.nickName)
                put("headImage", user.headImage)
                put("createdAt", user.createdAt)
                put("vipNameColor", user.vipNameColor)
                // The name and id styles are written only when present, so for a user without them
                // the key is absent.
                user.nameStyle?.let { put("nameStyle", it.toJson()) }
                user.idStyle?.let { put("idStyle", it.toJson()) }
            })
        }
        // Both values go in one edit, applied in the background, so the time and the items are
        // stored together.
        activity.prefs.edit()
            .putLong(BlacklistActivity.buildKey(accountId, "cached_at_ms"), System.currentTimeMillis())
            .putString(BlacklistActivity.buildKey(accountId, "items_json"), items.toString())
            .apply()
    }
}
