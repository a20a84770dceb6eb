/*
 * Shows a global leaderboard screen with two entry tabs and four time windows, each window being
 * one page of a ViewPager2. Per-window state (podium and list adapters, paging cursor, a board
 * waiting for its page) lives in stateByTabKey and is created on demand by windowState. Boards
 * flow from GlobalRankRepository into InMemoryRankCache and then into bindLeaderboard, which fills
 * the page's adapters or parks the board as pending when that page does not exist yet. onCreate
 * wires pager, tabs and insets, starts the first load, and runs a refresh loop on the
 * main-dispatcher screenScope until onDestroy cancels supervisorJob.
 */
package com.solvifen.app.feature.globalrank.ui

import app.ui.window.AgencyRowBinder
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.badge3.Options
import app.core.refresh.BaseActivity
import app.vip.center.PageChangeCallback
import com.solvifen.app.feature.globalrank.model.GlobalRankLeaderboardDto
import com.solvifen.app.feature.globalrank.model.GlobalRankUserItemDto
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.solvifen.app.databinding.ActivityGlobalRankBinding
import app.globalrank.async.GlobalRankClickListener
import app.globalrank.async.GlobalRankAdapter
import app.globalrank.async.TabSelectionHandler
import app.globalrank.async.UserRankAdapter
import app.globalrank.async.WindowPageState
import app.image.ImageLoader
import app.util3.AppUtils
import insets.PaddingInsetsListener
import java.util.Locale
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.entertainment.room.ListClickListener
import app.ui.loading.LoadingOverlayHelper
import app.data.Navigator
import app.text.NicknameFormatter
import app.voice.room.BlacklistAdapter
import app.voice.room.SortKeyComparator
import app.mirolix.DateFormats
import rankcache.GlobalRankRepository
import app.globalrank.cache.InMemoryRankCache
import app.globalrank.cache.RankCacheSnapshot
import tabs.TabTitleStrategy

class GlobalRankActivity : BaseActivity() {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityGlobalRankBinding

    /**
     * Cancelled before each initial load and again in onDestroy.
     */
    var tabsLoadJob: Job? = null

    lateinit var windowsPagerAdapter: BlacklistAdapter

    /**
     * Kept so a previous mediator can be detached in onCreate and in onDestroy.
     */
    var tabTitlesMediator: TabLayoutMediator? = null

    var tabsReloadOnReturn = false

    /**
     * Together with topHeaderUserId, remembers what the header avatar last showed so renderMyUser
     * reloads the image only when the user or URL changes.
     */
    var topHeaderAvatarUrl: String? = null

    var topHeaderUserId: Int = 0

    /**
     * Guard for startTabsLoadOnce; it is cleared once that load ends, so a later call can start
     * another load.
     */
    var initialLoadStarted = false

    val navigator = Navigator(9)

    val supervisorJob = SupervisorJob()

    /**
     * Runs on the main dispatcher because the launched work touches views directly; the
     * SupervisorJob parent lets one failing child end without cancelling the others.
     */
    val screenScope = CoroutineScope(Dispatchers.Main + supervisorJob)

    /**
     * Fixed order in which resetAllWindows, refreshAllWindows and showCached walk the windows.
     */
    val windowKeys = listOf("24h", "7d", "30d", "all")

    val stateByTabKey = linkedMapOf<String, WindowPageState>()

    /**
     * Holds the tag of the selected entry tab ("wealth" or "celebrities" as set in onCreate) and
     * is passed to the repository and cache as the board type.
     */
    var entryTab: String = "wealth"

    /**
     * Window whose "my" entry feeds the header row; refreshAllWindows always loads it first.
     */
    var currentRegionTab: String = "24h"

    /**
     * A page holding at least this many rows means more pages may follow.
     */
    val LIST_PAGE_SIZE = 50

    /**
     * Period of the refresh loop started in onCreate.
     */
    val TTL_MS = 8_000L

    fun requiresLanguageSelection(): Boolean = false

    fun requiresAuth(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityGlobalRankBinding.inflate(layoutInflater)
        setContentView(binding.root)
        tabsReloadOnReturn = true

        binding.btnBack.setOnClickListener { finish() }

        // Paddings are read from the layout before the insets listener is installed and are handed
        // to it as base values.
        val baseTop = binding.appbarGlobalRank.paddingTop
        val baseBottom = binding.userRow.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root,
            PaddingInsetsListener(this, baseTop, baseBottom)
        )

        val pagerAdapter = BlacklistAdapter(this)
        windowsPagerAdapter = pagerAdapter
        binding.globalWindowPager.adapter = pagerAdapter
        // With four windows this keeps up to two pages on each side of the current one alive, so
        // findPage finds more pages than just the visible one.
        binding.globalWindowPager.offscreenPageLimit = 2
        binding.globalWindowPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        binding.globalWindowPager.overScrollMode = View.OVER_SCROLL_NEVER
        (binding.globalWindowPager.getChildAt(0) as? RecyclerView)?.overScrollMode =
            View.OVER_SCROLL_NEVER

        binding.globalWindowPager.registerOnPageChangeCallback(PageChangeCallback(this, 1))

        // Clears any tabs from the layout so the two added below are the only ones.
        binding.globalTabs.removeAllTabs()

        binding.globalTabs.addTab(
            binding.globalTabs.newTab().apply { setText(getString(2131887245)); tag = "wealth" },
            true
        )
        // Selected only when the strip is empty, which is false after the first add, so "wealth"
        // stays the selected tab.
        binding.globalTabs.addTab(
            binding.globalTabs.newTab().apply { setText(getString(2131887242)); tag = "celebrities" },
            binding.globalTabs.tabCount == 0
        )

        binding.globalTabs.addOnTabSelectedListener(TabSelectionHandler(this, 0))

        try {
            // The mediator is null on a first create, and any failure while detaching is ignored.
            tabTitlesMediator?.detach()
        } catch (_: Exception) {
        }

        // Ties the window tab strip to the pager pages, with titles supplied by TabTitleStrategy.
        val mediator = TabLayoutMediator(
            binding.windowTabs,
            binding.globalWindowPager,
            true,
            TabTitleStrategy(this, 19)
        )
        mediator.attach()
        tabTitlesMediator = mediator

        // Applied before loading so the header background already matches entryTab.
        applyTabUiTheme()

        // The call returns at once; the load itself runs in screenScope under the loading overlay.
        startTabsLoadOnce()

        // Periodic background refresh of the visible windows.
        screenScope.launch {
            // Waits first, so the first periodic refresh comes TTL_MS (8 s) after creation; the
            // loop stops when screenScope is cancelled and ignores the returned flag.
            while (isActive) {
                delay(TTL_MS)
                refreshAllWindows(entryTab)
            }
        }
    }

    /**
     * Resets every window to page 1 with hasMore, drops running loads and pending boards, empties
     * both adapters and hides each empty view; each step has its own try so one failure does not
     * stop the rest.
     */
    fun resetAllWindows() {
        for (key in windowKeys) {
            val state = stateByTabKey[key]
            if (state != null) {
                try {
                    state.loadJob?.cancel()
                } catch (_: Exception) {
                }
                state.loadJob = null
                state.isLoadingMore = false
                state.hasMore = true
                state.nextPage = 1
                state.pendingDto = null
                try {
                    state.podiumAdapter.items = emptyList()
                    // The podium is a single row, so only position 0 is refreshed.
                    state.podiumAdapter.notifyItemChanged(0)
                } catch (_: Exception) {
                }
                try {
                    state.usersAdapter.updateItems(emptyList())
                } catch (_: Exception) {
                }
            }
            try {
                // Runs even for windows that have no state yet.
                windowsPagerAdapter.findPage(key)?.emptyView?.visibility = View.GONE
            } catch (_: Exception) {
            }
        }
    }

    /** Reloads the current window and every window whose page exists; returns whether anything loaded. */
    suspend fun refreshAllWindows(tab: String): Boolean {
        var updated = false
        // A linked set puts the current window first and drops it when the loop below adds it
        // again.
        val windows = linkedSetOf(currentRegionTab)
        for (key in windowKeys) {
            if (windowsPagerAdapter.findPage(key) != null) {
                windows.add(key)
            }
        }
        for (window in windows) {
            // Windows load one after another; each call suspends before the next starts.
            val result = GlobalRankRepository.load(this, tab, window)
            if (result != null) {
                updated = true
                val state = windowState(window)
                state.nextPage = result.page
                state.hasMore = result.hasMore
                InMemoryRankCache.putCached(
                    tab,
                    window,
                    RankCacheSnapshot(result.savedAt, result.leaderboard, state.nextPage, state.hasMore)
                )
                // The page is looked up after the suspending load, since it may have been created
                // or removed meanwhile.
                val pageHolder = windowsPagerAdapter.findPage(window)
                if (pageHolder != null) {
                    bindLeaderboard(result.leaderboard, window, result.savedAt)
                } else {
                    // Kept until the page of this window is created.
                    state.pendingDto = result.leaderboard
                    state.pendingNextPage = result.page
                    state.pendingHasMore = result.hasMore
                    state.pendingCreatedAtMs = result.savedAt
                }
            }
        }
        // Loads the current window once more only to refresh the header row; a null result leaves
        // the header as it was.
        val current = GlobalRankRepository.load(this, tab, currentRegionTab)
        current?.leaderboard?.my?.let { renderMyUser(it) }
        return updated
    }

    fun setLoading(show: Boolean) {
        if (show) {
            LoadingOverlayHelper.showLoading(binding.loadingOverlay)
        } else {
            LoadingOverlayHelper.hideLoading(binding.loadingOverlay)
        }
        binding.loadingProgress.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Binds the memory-cached board of every window of [tab] (a window whose page is not created
     * yet keeps it as pending); returns whether any cached board was shown.
     */
    fun showCached(tab: String): Boolean {
        var shown = false
        for (window in windowKeys) {
            // Windows without a cached snapshot are skipped.
            val cached = InMemoryRankCache.getCached(tab, window) ?: continue
            val state = windowState(window)
            state.nextPage = cached.nextPage
            state.hasMore = cached.hasMore
            // bindLeaderboard itself parks the board as pending when this window has no page yet.
            bindLeaderboard(cached.dto, window, cached.createdAtMs)
            shown = true
        }
        return shown
    }

    /**
     * nonce is the board's creation time; a null nonce keeps the previous lastAppliedCreatedAtMs.
     * The pending branch copies the state's current cursor, so callers set nextPage and hasMore
     * before calling.
     */
    fun bindLeaderboard(leaderboard: GlobalRankLeaderboardDto, tabKey: String, nonce: Long?) {
        val state = windowState(tabKey)
        val pageHolder = windowsPagerAdapter.findPage(tabKey)
        if (pageHolder == null) {
            state.pendingDto = leaderboard
            state.pendingNextPage = state.nextPage
            state.pendingHasMore = state.hasMore
            state.pendingCreatedAtMs = nonce
            return
        }

        val podium = state.podiumAdapter
        podium.items = leaderboard.top3
        try {
            val frames = leaderboard.rank_frames
            // Each frame uses the converted URL when normalizeMediaUrl returns one, and the raw
            // value otherwise.
            val top1Url = AppUtils.normalizeMediaUrl(frames?.top1) ?: frames?.top1
            val top2Url = AppUtils.normalizeMediaUrl(frames?.top2) ?: frames?.top2
            val top3Url = AppUtils.normalizeMediaUrl(frames?.top3) ?: frames?.top3
            podium.audienceCounts = top1Url
            podium.differ = top2Url
            podium.extra = top3Url
            podium.notifyItemChanged(0)
        } catch (_: Exception) {
        }

        // Podium users are shown above the list, so the list leaves them out.
        val topIds = podium.collectUserIds()
        // Keeps the first row per user id and orders by rank; a null or non-positive rank becomes
        // Int.MAX_VALUE, so ranks [3, null, 2] give 2, 3, then the row without a rank.
        val users = leaderboard.list
            .filter { !topIds.contains(it.user_id) }
            .distinctBy { it.user_id }
            .sortedWith(SortKeyComparator(compareBy<GlobalRankUserItemDto> { it.rank?.takeIf { rank -> rank > 0 } ?: Int.MAX_VALUE }, 8))
        state.usersAdapter.updateItems(users)

        // The empty view is shown unless both counts are positive; 5 participants with a total of
        // 0.0 still show it.
        pageHolder.emptyView.visibility =
            if (leaderboard.participants_count > 0 && leaderboard.total_value > 0.0) View.GONE else View.VISIBLE

        // Only the current window drives the header row.
        if (tabKey == currentRegionTab) {
            renderMyUser(leaderboard.my)
        }

        state.lastAppliedCreatedAtMs = nonce ?: state.lastAppliedCreatedAtMs
        // Records the entry tab this board was applied under.
        state.lastAppliedType = entryTab
    }

    fun renderMyUser(dto: GlobalRankUserItemDto) {
        // A null, zero or negative rank is shown as "-".
        val rankStr = dto.rank?.takeIf { it > 0 }?.toString() ?: "-"
        binding.rankValue.text = rankStr

        // A missing nickname is decoded as an empty string.
        binding.nickName.text = NicknameFormatter.decodeText(dto.nick_name ?: "")
        AgencyRowBinder.applyNameStyleAnimated(binding.nickName, dto.name_style, dto.vip_name_color, Long.MAX_VALUE)

        // US locale and left-to-right direction keep the number's digits and order the same in
        // every app language.
        binding.goldValue.textLocale = Locale.US
        binding.goldValue.textDirection = View.TEXT_DIRECTION_LTR
        // roundToLong throws on NaN, which is shown as 0; 1234.5 rounds to 1235.
        val roundedValue = runCatching { dto.value.roundToLong() }.getOrNull()
        binding.goldValue.text = DateFormats.formatCount(roundedValue ?: 0L)

        val badges = binding.userIdentity
        val options = Options(192, false, true, true, true)
        // If binding the badges throws, the badge view is hidden rather than left partly filled.
        try {
            badges.bind(
                0,
                null,
                dto.user_level ?: 0,
                dto.receiver_level ?: 0,
                dto.noble_level,
                dto.is_admin == true,
                dto.daily_top_rank ?: 0,
                options
            )
            badges.visibility = View.VISIBLE
        } catch (_: Exception) {
            badges.visibility = View.GONE
        }

        // Uses the normalized URL when normalizeMediaUrl returns one and the raw value otherwise;
        // a missing head image gives null.
        val avatarUrl = dto.head_image?.let { AppUtils.normalizeMediaUrl(it) ?: it }

        // Skips reloading the image when the same user and URL were already shown.
        if (topHeaderUserId != dto.user_id || topHeaderAvatarUrl != avatarUrl) {
            topHeaderUserId = dto.user_id
            topHeaderAvatarUrl = avatarUrl

            if (h2.p_2.isHostActivityAlive(binding.avatarImage)) {
                ImageLoader.load(binding.avatarImage, avatarUrl, 2131230981)
            }
        }

        // The click listener is replaced on every render, so it always carries the latest dto.
        binding.userRow.setOnClickListener(ListClickListener(this, 14, dto))
    }

    fun applyTabUiTheme() {
        // The header background is chosen from entryTab, and the same resource id is passed on to
        // every window's adapters.
        val headerBgRes = if (entryTab == "wealth") 2131232620 else 2131231838
        binding.headerBackground.setImageResource(headerBgRes)

        // Only windows whose state already exists are updated here.
        for (state in stateByTabKey.values) {
            try {
                val podium = state.podiumAdapter
                podium.defaultIcon = headerBgRes
                podium.notifyItemChanged(0)
            } catch (_: Exception) {
            }
            try {
                val users = state.usersAdapter
                users.selectedTabPosition = headerBgRes
                // Rebinds every current list row so it picks up the new value.
                users.notifyItemRangeChanged(0, users.items.size)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Cancels the window's previous load first, so only the latest request can bind.
     */
    fun loadLeaderboardWindowPage(tabKey: String, showLoading: Boolean, forceNetwork: Boolean) {
        val state = windowState(tabKey)
        state.loadJob?.cancel()

        val tab = entryTab
        // The tab is captured before launching, so the request keeps the type that was selected
        // when it started.
        val cached = InMemoryRankCache.getCached(tab, tabKey)
        // A cached snapshot without forceNetwork returns here, after the earlier job was already
        // cancelled.
        if (!forceNetwork && cached != null) return

        state.loadJob = screenScope.launch {
            if (showLoading) setLoading(true)
            try {
                val result = GlobalRankRepository.load(this@GlobalRankActivity, tab, tabKey)
                if (result != null) {
                    state.nextPage = result.page
                    state.hasMore = result.hasMore
                    InMemoryRankCache.putCached(
                        tab,
                        tabKey,
                        RankCacheSnapshot(result.savedAt, result.leaderboard, result.page, result.hasMore)
                    )
                    bindLeaderboard(result.leaderboard, tabKey, result.savedAt)
                }
            } finally {
                // Runs on cancellation and on errors too, so the overlay never stays up.
                if (showLoading) setLoading(false)
            }
        }
    }

    fun loadMoreWindowPage(page: Int, tabKey: String) {
        val state = windowState(tabKey)
        // Stops when the last page was short or a page request is already running.
        if (!state.hasMore || state.isLoadingMore) return

        val tab = entryTab
        // Set before launching, so a second call made while the request is pending returns at the
        // guard.
        state.isLoadingMore = true
        screenScope.launch {
            try {
                val leaderboard = GlobalRankRepository.loadPage(
                    this@GlobalRankActivity, tab, tabKey, page, LIST_PAGE_SIZE
                )
                // A result that arrives after the entry tab changed is dropped.
                if (leaderboard != null && tab == entryTab) {
                    state.nextPage = page
                    // A full page of 50 rows keeps hasMore true; 37 rows end paging.
                    state.hasMore = leaderboard.list.size >= LIST_PAGE_SIZE
                    // New rows are appended to the current list without re-sorting or removing
                    // duplicates.
                    state.usersAdapter.updateItems(state.usersAdapter.items + leaderboard.list)
                }
            } finally {
                // Cleared even when the request fails or is cancelled, so paging can resume.
                state.isLoadingMore = false
            }
        }
    }

    fun openUserHome(dto: GlobalRankUserItemDto) {
        val uid = dto.user_id
        // Ids of zero or below are ignored.
        if (uid <= 0) return
        try {
            // A failure to start the user page is swallowed.
            startActivity(
                Intent(this, UserHomeActivity::class.java)
                    .putExtra("extra_user_id", uid)
            )
        } catch (_: Exception) {
        }
    }

    fun startTabsLoadOnce() {
        // Ignores calls while a previous initial load is still running.
        if (initialLoadStarted) return
        initialLoadStarted = true
        tabsReloadOnReturn = true
        try {
            tabsLoadJob?.cancel()
        } catch (_: Exception) {
        }
        screenScope.launch {
            try {
                setLoading(true)
                refreshAllWindows(entryTab)
            } finally {
                setLoading(false)
                // Cleared in finally, so a later call can start a new load even after a failure.
                initialLoadStarted = false
            }
        }
    }

    /**
     * Creates a window's state on first use: a podium adapter, a users adapter and a ConcatAdapter
     * that shows the podium above the list.
     */
    fun windowState(tabKey: String): WindowPageState {
        return stateByTabKey.getOrPut(tabKey) {
            val podium = GlobalRankAdapter(GlobalRankClickListener(this, 0))
            val users = UserRankAdapter(GlobalRankClickListener(this, 1))
            WindowPageState(tabKey, podium, users, ConcatAdapter(podium, users))
        }
    }

    override fun onDestroy() {
        // The mediator is detached before the scope is cancelled, and any error from detaching is
        // ignored.
        try { tabTitlesMediator?.detach() } catch (_: Exception) {}
        tabTitlesMediator = null

        try { tabsLoadJob?.cancel() } catch (_: Exception) {}
        // Cancelling the parent ends the refresh loop and every load launched in screenScope.
        supervisorJob.cancel()
        super.onDestroy()
    }
}
