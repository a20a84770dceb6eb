/*
 * Loads the activity's blacklist in two stages: unless forced, it reads a cached list off the main
 * thread and shows it, then fetches a fresh list, shows it and stores it in prefs as JSON with a
 * timestamp. Each stage writes the shared blockedUsers, adapter and content view only while
 * requestId still equals the activity's requestCounter, so a newer call supersedes an older one.
 * The error toast and the end of the pull-refresh are gated the same way.
 */
package app.settings.ui

import com.solvifen.app.R
import android.view.View
import android.widget.Toast
import com.solvifen.app.core.network.model.toJson
import com.solvifen.app.feature.settings.ui.BlacklistActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows the cached blacklist (unless [forceRefresh]), then loads a fresh one and caches it.
 * Results of a request that is no longer the current one ([requestId]) are dropped.
 */
internal suspend fun BlacklistActivity.loadBlacklist(forceRefresh: Boolean, requestId: Int) {
    try {
        // With forceRefresh the cache is never read, so cached stays null and a failed fetch later
        // shows the toast.
        val cached = if (forceRefresh) null else withContext(Dispatchers.IO) { BlacklistCacheReader(this@loadBlacklist).read() }
        // Rechecked after the suspend point: if another load has started meanwhile, this one
        // returns without touching the UI.
        if (requestId != requestCounter) return
        if (cached != null) {
            blockedUsers = cached
            adapter.submitList(cached)
            // content is shown only for an empty list, e.g. a cached list of size 0 gives VISIBLE.
            binding.content.visibility = if (cached.isEmpty()) View.VISIBLE else View.GONE
        }

        try {
            val fresh = lazyLoader.value.fetchBlockedUsers(accountId, 200)

            // The fetch suspends too, so the request must still be current before its result is
            // shown or cached.
            if (requestId == requestCounter) {
                blockedUsers = fresh
                adapter.submitList(fresh)
                binding.content.visibility = if (fresh.isEmpty()) View.VISIBLE else View.GONE

                withContext(Dispatchers.IO) {
                    // Both keys are scoped per account by buildKey and written in one edit, so the
                    // timestamp and the items change together.
                    prefs.edit()
                        .putLong(BlacklistActivity.buildKey(accountId, "cached_at_ms"), System.currentTimeMillis())
                        .putString(BlacklistActivity.buildKey(accountId, "items_json"), JSONArray().apply {
                            fresh.forEach { user ->
                                put(JSONObject().apply {
                                    put("userId", user.userId)
                                    put("nickName", user.nickName)
                                    put("headImage", user.headImage)
                                    put("createdAt", user.createdAt)
                                    put("vipNameColor", user.vipNameColor)
                                    // The nameStyle and idStyle keys are left out of the JSON when
                                    // those values are null.
                                    user.nameStyle?.let { put("nameStyle", it.toJson()) }
                                    user.idStyle?.let { put("idStyle", it.toJson()) }
                                })
                            }
                        }.toString())
                        .apply()
                }
            }
        } catch (e: Exception) {
            // The toast appears only when no cached list was shown, on a forced refresh or a cache
            // miss; if cached data is on screen, the failure stays silent.
            if (cached == null && requestId == requestCounter) {
                Toast.makeText(
                    this@loadBlacklist,
                    getString(R.string.blacklist_load_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    } finally {
        // Only the current request ends the pull-refresh, so an outdated load never stops a newer
        // load's indicator.
        if (requestId == requestCounter) {
            pullRefresh.finishRefresh()
        }
    }
}
