/*
 * Fetches the provider config for the owning sheet and loads the signed game URL into its WebView,
 * refreshing the balance beforehand. It needs the owner's view to exist, and any exception ends in
 * the owner's load-failed error.
 */
package app.entertainment.room

import app.session2.BalanceManager
import com.solvifen.app.R

class LeaderccConfigLoader(private val owner: LeaderccGameSheet) {

    suspend fun load(baseUrl: String) {
        val c = owner
        try {
            val ctx = c.context?.applicationContext ?: c.activity?.applicationContext
            if (ctx != null) {
                // A failed balance refresh is ignored and does not block the load.
                runCatching {
                    BalanceManager.fetchBalance(ctx, "leadercc.provider_config", false)
                }
            }

            val resp = c.cache.gamesApi().getLeaderccProviderConfig(
                "leadercc",
                owner.roomId.takeIf { it > 0 },
                c.cache.language()
            )
            val cfg = resp.config
            // The game cannot start without both uid and token.
            if (cfg == null || cfg.uid.isNullOrBlank() || cfg.token.isNullOrBlank()) {
                c.showLoadError(R.string.leadercc_error_load_failed)
                return
            }

            val url = c.buildGameUrl(
                baseUrl = baseUrl,
                uid = cfg.uid.orEmpty(),
                token = cfg.token.orEmpty(),
                roomId = cfg.roomId,
                lang = cfg.lang
            )
            // Set before the page loads so that navigation checks already have the permitted host.
            c.allowedHost = c.extractHost(url)

            if (c.allowedHost.isNullOrBlank()) {
                c.showLoadError(R.string.games_error_no_url)
                return
            }

            runCatching { c.binding!!.display.stopLoading() }
            c.binding!!.display.loadUrl(url)
        } catch (_: Exception) {
            c.showLoadError(R.string.leadercc_error_load_failed)
        }
    }
}
