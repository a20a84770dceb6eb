/*
 * Checks for a signed-in account, sets up the list and pull refresh, then hands loading to the
 * loadBlacklist extension, which runs in lifecycleScope with the id from requestCounter. Pull
 * refresh uses BlacklistProvider kinds 0 and 1. The repository and the preferences come lazily
 * from kinds 2 and 3. buildKey names the per-account entries.
 */
package com.solvifen.app.feature.settings.ui

import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.model.BlacklistUserModel
import app.account.remote.AccountRepository
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefreshDefault
import app.session2.UserSession2
import app.settings.ui.BlacklistAdapter
import app.settings.ui.BlacklistLoadCoroutine
import app.settings.ui.BlacklistProvider
import app.settings.ui.DialogTone
import app.settings.ui.LeaderboardConsentHelper
import app.settings.ui.loadBlacklist
import app.ui.binding.BlacklistBinding
import com.solvifen.app.R
import kotlinx.coroutines.launch

/**
 * The users the signed-in account has blocked, cached per account for five minutes; a row's
 * unblock asks for confirmation and then removes the user on the server.
 */
class BlacklistActivity : BaseActivity() {
    lateinit var binding: BlacklistBinding
    lateinit var adapter: BlacklistAdapter
    lateinit var pullRefresh: PullRefreshController
    var accountId: Int = 0
    var blockedUsers: List<BlacklistUserModel> = emptyList()

    /** Bumped by every load; a load whose id is no longer current leaves the screen alone. */
    var requestCounter = 0

    /**
     * Built on first use through BlacklistProvider kind 2; the cast throws at that moment if the
     * provider returns another type.
     */
    val lazyLoader: Lazy<AccountRepository> = lazy { BlacklistProvider(this, 2).invoke() as AccountRepository }
    val lazyRetry: Lazy<SharedPreferences> = lazy { BlacklistProvider(this, 3).invoke() as SharedPreferences }
    val prefs: SharedPreferences
        get() = lazyRetry.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BlacklistBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.topBar) { view, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
            insets
        }
        binding.back.setOnClickListener { finish() }

        // A missing id falls back to 0, so both a null id and a non-positive id end the screen
        // before any list wiring or load starts.
        val userId = UserSession2.getUserId(this) ?: 0
        if (userId <= 0) {
            Toast.makeText(this, getString(R.string.error_login_required), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        accountId = userId

        // A row's unblock only passes the user id to confirmUnblock; nothing changes on the server
        // until the dialog is confirmed.
        adapter = BlacklistAdapter { targetId -> confirmUnblock(targetId) }
        binding.footer.layoutManager = LinearLayoutManager(this)
        binding.footer.adapter = adapter
        // The providers are cast to function types, which the compiler cannot check.
        @Suppress("UNCHECKED_CAST")
        pullRefresh = setupPullRefreshDefault(
            binding.refreshLayout,
            binding.refreshContent,
            binding.refreshDots,
            BlacklistProvider(this, 0) as () -> Boolean,
            {},
            BlacklistProvider(this, 1) as () -> Unit,
        )
        loadBlacklist(reloadForScroll = false)
    }

    /** Starts a new load; a pull to refresh skips the cache. */
    fun loadBlacklist(reloadForScroll: Boolean) {
        // Pre-increment gives the first load id 1 and the next id 2; once a second load starts,
        // the first load's id is stale.
        val requestId = ++requestCounter
        lifecycleScope.launch { loadBlacklist(reloadForScroll, requestId) }
    }

    private fun confirmUnblock(targetId: Int) {
        // On confirm, BlacklistLoadCoroutine runs for the target in lifecycleScope, so the server
        // call is cancelled if the activity is destroyed.
        LeaderboardConsentHelper.createConsentDialog(
            this,
            getString(2131889453),
            getString(2131889452),
            getString(2131889451),
            getString(2131886594),
            DialogTone.DANGER,
        ) { lifecycleScope.launch { BlacklistLoadCoroutine(this@BlacklistActivity, targetId).run() } }
    }

    companion object {
        /**
         * Example: buildKey(42, "users") gives "blacklist_42_users", so each account's entries
         * stay apart.
         */
        @JvmStatic
        fun buildKey(accountId: Int, suffix: String): String = "blacklist_${accountId}_$suffix"
    }
}
