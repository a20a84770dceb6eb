/*
 * Zero-argument function for the blacklist screen; its mode picks what invoke returns. Mode 0
 * gives whether the footer can scroll up, and 1 gives the result of reloading the list for
 * scrolling. Mode 2 gives a new account repository, and any other mode gives the cache
 * preferences.
 */
package app.settings.ui

import android.content.Context
import app.account.remote.AccountRepository
import com.solvifen.app.feature.settings.ui.BlacklistActivity

class BlacklistProvider(
    private val activity: BlacklistActivity,
    private val mode: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (mode) {
            0 -> {
                activity.binding.footer.canScrollVertically(-1)
            }
            1 -> {
                activity.loadBlacklist(reloadForScroll = true)
            }
            2 -> {
                AccountRepository(activity)
            }
            else -> {
                // Every mode other than 0, 1 and 2 lands here, negative values included.
                activity.getSharedPreferences("settings_blacklist_cache", Context.MODE_PRIVATE)
            }
        }
    }
}
