/*
 * Shows a family's earnings log and claim log as two paged lists in a two-tab pager, each tab with
 * its own time range, cursor and request version in a PeriodSelection. Loading starts in onCreate,
 * which may first fill the lists from a recent FamilyWalletStore snapshot and then calls
 * requestPage for the current tab. requestPage runs one coroutine per tab, and loadEarningsPage or
 * loadClaimsPage fetch 30 records, append or replace them, and store first all-time pages back
 * into the snapshot. Errors go through handleLoadError, where certain server keys lock the screen
 * into an empty state and stop every later request.
 */
package com.solvifen.app.feature.family.ui

import cache.FamilyStateCache
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.edit
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.wallet.FamilyWalletStore
import com.solvifen.app.R
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.binding.ActivityFamilyEarningsRecordsBinding
import app.family.FamilyApi
import app.family.FamilyWalletSnapshot
import app.family.ui.FamilyClaimLogModel
import app.family.ui.FamilyEarningsLog
import app.family.ui.FamilyEarningsRecordsLambda
import app.family.ui.FamilyLogAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.ui.loading.LoadingOverlayHelper
import app.logtable.AdapterBinding
import app.logtable.AllTimeRange
import app.logtable.CardPagerAdapter
import app.logtable.FilterHeaderViews
import app.logtable.LogTableColumns
import app.logtable.PeriodSelection
import app.logtable.TimeRange
import app.util3.AppUtils

class FamilyEarningsRecordsActivity : BaseActivity() {

    internal lateinit var binding: ActivityFamilyEarningsRecordsBinding
    override fun isSwipeEnabled(): Boolean = false
    private val refreshController by lazy { FamilyEarningsRecordsLambda(this, 6)() as FilterHeaderViews }
    private val familyViewModel by lazy { FamilyEarningsRecordsLambda(this, 7)() as FamilyApi }
    /**
     * A missing extra gives 0, which turns off both snapshot reading and snapshot writing, since
     * those need familyId > 0.
     */
    private val familyId by lazy { intent.getIntExtra("family_id", 0) }
    /**
     * Index 0 of the pager is backed by this state and index 1 by claimsState; every method picks
     * between them with the same index == 0 test.
     */
    internal val earningsState = PeriodSelection<FamilyEarningsLog>()
    internal val claimsState = PeriodSelection<FamilyClaimLogModel>()
    private lateinit var earningsAdapter: FamilyLogAdapter
    private lateinit var claimsAdapter: FamilyLogAdapter
    internal lateinit var pagerAdapter: CardPagerAdapter

    private var leaderUserId: Int = 0
    /**
     * Set only from a cached role checked within the last minute, and cleared on a locking error;
     * snapshot writes need it to be true, but snapshot reads do not.
     */
    private var leaderActive: Boolean = false
    /**
     * Once true, requestPage returns at once for both tabs, so the screen stays in its error state
     * until it is recreated.
     */
    internal var loadFailed = false
    internal var loading = false
    private var loadJob: Job? = null
    /**
     * One slot per tab, so a new request for a tab cancels only that tab's earlier request.
     */
    private val pageJobs = arrayOfNulls<Job>(2)
    private lateinit var refreshHandle: PullRefreshController
    internal var pendingReload = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFamilyEarningsRecordsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        refreshController.bindListeners(
            supportFragmentManager,
            { finish() },
            { range -> selectTab(range as TimeRange) },
        )
        refreshController.applyInsets { bottomInset ->
            binding.cardContainer.updatePadding(bottom = bottomInset)
        }

        // The second argument differs between the two adapters, and the claims table passes null
        // for its middle column, so it shows only amount and time.
        earningsAdapter = FamilyLogAdapter(FamilyLogAdapter.itemDiff, 1)
        claimsAdapter = FamilyLogAdapter(FamilyLogAdapter.memberDiff, 0)
        pagerAdapter = CardPagerAdapter(
            binding.pager,
            listOf(
                AdapterBinding(
                    earningsAdapter,
                    LogTableColumns(R.string.family_earnings_column_from, R.string.family_earnings_column_net, R.string.family_earnings_column_time),
                    R.string.family_member_empty,
                ),
                AdapterBinding(
                    claimsAdapter,
                    LogTableColumns(R.string.family_log_column_amount, null, R.string.family_log_column_time),
                    R.string.family_earnings_summary_empty,
                ),
            ),
            { idx -> requestPage(idx as Int, false) },
            { idx -> requestPage(idx as Int, true) },
        )

        binding.pager.adapter = pagerAdapter
        refreshHandle = refreshController.setupRefresh(
            { FamilyEarningsRecordsLambda(this, 4)() as Boolean },
            { FamilyEarningsRecordsLambda(this, 5)() },
        )

        // ViewPager2 scrolls through an inner RecyclerView, so the overscroll mode is also set on
        // that child when it is one.
        binding.pager.overScrollMode = View.OVER_SCROLL_NEVER
        ((binding.pager.getChildAt(0) as? RecyclerView))?.overScrollMode = View.OVER_SCROLL_NEVER

        TabLayoutMediator(binding.tabs, binding.pager, true) { tab, index ->
            tab.setText(if (index == 0) R.string.family_page_earnings else R.string.family_earnings_claim)
        }.attach()

        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                refreshController.refreshSummary()
            }
        })

        // Cached family role is only trusted for a minute
        val status = FamilyStateCache.cachedFamilyState?.takeIf { it.familyId == familyId }
        // The user id is taken from a matching cached state even when it is too old for
        // leaderActive, so a stale role can still unlock the snapshot read below.
        leaderUserId = status?.userId ?: 0
        leaderActive = status != null &&
            (System.currentTimeMillis() - status.checkedAtMs < 60_000L) &&
            status.membershipState == "active_leader"

        if (familyId > 0 && leaderUserId > 0) {
            // Cached first pages are shown for up to five minutes
            val snap = FamilyWalletStore.snapshot
                ?.takeIf { it.familyId == familyId && it.userId == leaderUserId }
                ?.takeIf { System.currentTimeMillis() - it.updatedAtMs <= 300_000L }
            // Each list is filled only while its tab is on the all-time range, because the
            // snapshot holds only all-time first pages; a null list in the snapshot leaves that
            // tab empty until the network load.
            if (snap != null) {
                if (earningsState.period is AllTimeRange) {
                    snap.earnings?.let { earnings ->
                        earningsState.entries.clear()
                        earningsState.entries.addAll(earnings)
                        earningsAdapter.submitList(earnings.toList())
                    }
                }
                if (claimsState.period is AllTimeRange) {
                    snap.claims?.let { claims ->
                        claimsState.entries.clear()
                        claimsState.entries.addAll(claims)
                        claimsAdapter.submitList(claims.toList())
                    }
                }
            }
        }

        refreshController.refreshSummary()
        // The overlay is shown from a coroutine that checks loading again, so a cancelPendingLoad
        // that runs first (setting loading to false and cancelling the job) keeps it hidden.
        loading = true
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            if (loading) setLoadingVisible(true)
        }
        requestPage(binding.pager.currentItem, false)
    }

    /**
     * loadMore true asks for the next page after the stored cursor; false reloads from the start
     * of the current range and replaces the entries.
     */
    internal fun requestPage(index: Int, loadMore: Boolean) {
        if (loadFailed) return
        val state = if (index == 0) earningsState else claimsState
        // When isComplete(loadMore) is false for the tab, no request is made and nothing is marked
        // pending.
        if (!state.isComplete(loadMore)) return
        state.pending = true
        // The version is captured before suspending, so the loaders and the finally block can tell
        // whether the state was changed while the request was in flight.
        val version = state.version
        if (loadMore) pagerAdapter.setChecked(index, true)
        pageJobs[index]?.cancel()
        pageJobs[index] = lifecycleScope.launch {
            try {
                if (index == 0) loadEarningsPage(loadMore, version) else loadClaimsPage(loadMore, version)
            } finally {
                // Pending is cleared only for the same version, so a finished old request cannot
                // clear the flag of a newer one.
                if (state.isCurrent(version)) state.pending = false
            }
        }
    }

    /**
     * showCard is true when the tab had no entries yet; it decides whether the error message also
     * appears as the card subtitle.
     */
    private fun handleLoadError(index: Int, errorKey: String?, showCard: Boolean) {
        // A null key becomes an empty string after trim and orEmpty, so it falls through to the
        // general branch below.
        when (errorKey?.trim().orEmpty()) {
            "only_leader_can_claim",
            "family_earnings_disabled",
            "user_has_no_family",
            "wallet_not_found",
            "family_disabled",
            "only_leader_can_view" -> {
                // Both the in-memory snapshot and the stored preferences are cleared, so no cached
                // page is shown again for this account state.
                FamilyWalletStore.snapshot = null
                getSharedPreferences("family_earnings_cache", MODE_PRIVATE).edit { clear() }
                val message = AppUtils.getFamilyErrorMessage(this, errorKey)
                loadFailed = true
                leaderActive = false
                pageJobs.forEach { it?.cancel() }
                earningsAdapter.submitList(emptyList())
                claimsAdapter.submitList(emptyList())
                binding.tabs.visibility = View.GONE
                binding.icon.visibility = View.GONE
                binding.divider.visibility = View.GONE
                binding.appBar.visibility = View.GONE
                binding.pager.visibility = View.GONE
                binding.emptyState.visibility = View.VISIBLE
                binding.summaryText.text = message
                cancelPendingLoad()
                return
            }
        }
        hideEmptyState()
        cancelPendingLoad()
        val message = AppUtils.getFamilyErrorMessage(this, errorKey)
        // The toast appears only for a non-blank key; the subtitle still gets the message whenever
        // showCard is true.
        if (!errorKey.isNullOrBlank()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        pagerAdapter.setSubtitle(index, if (showCard) message else null)
        pagerAdapter.setPlaceholder(index, false)
        pagerAdapter.setHighlighted(index, showCard)
    }

    /**
     * Sends page size 30, the range bounds, and the stored cursor pair from getEndOrNull and
     * getStartOrNull for the loadMore case.
     */
    private suspend fun loadEarningsPage(loadMore: Boolean, version: Int) {
        val state = earningsState
        val response = familyViewModel.api.getFamilyEarningsLog(
            30,
            state.period.fromTs,
            state.period.toTs,
            state.getEndOrNull(loadMore),
            state.getStartOrNull(loadMore),
        )
        // A response for a version that is no longer current is dropped before it can touch
        // entries or show an error.
        if (!state.isCurrent(version)) return
        if (!response.ok) { handleLoadError(0, response.error_key, state.entries.isEmpty()); return }

        val items = response.records.map {
            FamilyEarningsLog(
                it.id,
                it.spender_uid,
                it.spender_nick_name ?: "",
                it.spend_diamonds,
                it.reward_diamonds,
                it.percent_bp,
                it.created_at,
            )
        }

        val hasMore = response.has_more
        if (!loadMore) state.entries.clear()
        state.entries.addAll(items)
        state.ready = hasMore
        // With has_more false both cursors become null and ready becomes false, so the stored
        // cursor state marks the end of the list.
        state.end = if (hasMore) response.next_cursor_ts else null
        state.start = if (hasMore) response.next_cursor_id else null
        state.loaded = true
        // toList hands the adapter a new list, separate from the mutable entries that later pages
        // keep appending to.
        earningsAdapter.submitList(state.entries.toList())
        // Only a fresh first page of the all-time range is cached, and only while the role is an
        // active leader.
        if (!loadMore && state.period is AllTimeRange && familyId > 0 && leaderUserId > 0 && leaderActive) {
            val prev = FamilyWalletStore.snapshot
                ?.takeIf { it.familyId == familyId && it.userId == leaderUserId }
            // The wallet and claims come from the previous snapshot only when it matches the same
            // family and user; otherwise they are stored as null.
            FamilyWalletStore.snapshot = FamilyWalletSnapshot(leaderUserId, familyId, prev?.wallet, items, prev?.claims, System.currentTimeMillis())
        }
        updatePagerState(0, state)
    }

    private suspend fun loadClaimsPage(loadMore: Boolean, version: Int) {
        val state = claimsState
        val response = familyViewModel.api.getFamilyClaimLog(
            30,
            state.period.fromTs,
            state.period.toTs,
            state.getEndOrNull(loadMore),
            state.getStartOrNull(loadMore),
        )
        if (!state.isCurrent(version)) return
        if (!response.ok) { handleLoadError(1, response.error_key, state.entries.isEmpty()); return }

        val items = response.records.map {
            FamilyClaimLogModel(it.id, it.amount_diamonds, it.created_at)
        }

        val hasMore = response.has_more
        if (!loadMore) state.entries.clear()
        state.entries.addAll(items)
        state.ready = hasMore
        state.end = if (hasMore) response.next_cursor_ts else null
        state.start = if (hasMore) response.next_cursor_id else null
        state.loaded = true
        claimsAdapter.submitList(state.entries.toList())
        if (!loadMore && state.period is AllTimeRange && familyId > 0 && leaderUserId > 0 && leaderActive) {
            val prev = FamilyWalletStore.snapshot
                ?.takeIf { it.familyId == familyId && it.userId == leaderUserId }
            // Mirrors the earnings write: the new claims replace the old ones, and the wallet and
            // earnings are kept from a matching snapshot.
            FamilyWalletStore.snapshot = FamilyWalletSnapshot(leaderUserId, familyId, prev?.wallet, prev?.earnings, items, System.currentTimeMillis())
        }
        updatePagerState(1, state)
    }

    /**
     * Example: no entries on the all-time range gives isEmpty false, so there is no empty subtitle
     * or placeholder and only the highlight is set; no entries on any other range sets the common
     * empty subtitle, the placeholder and the highlight.
     */
    private fun updatePagerState(index: Int, state: PeriodSelection<*>) {
        hideEmptyState()
        cancelPendingLoad()
        val listEmpty = state.entries.isEmpty()
        val isEmpty = listEmpty && state.period !is AllTimeRange
        pagerAdapter.setSubtitle(index, if (isEmpty) getString(R.string.common_empty) else null)
        pagerAdapter.setPlaceholder(index, isEmpty)
        pagerAdapter.setHighlighted(index, listEmpty)
    }

    /**
     * Applies only to the tab currently shown; picking the range it already has does nothing, so
     * no reload is sent.
     */
    internal fun selectTab(range: TimeRange) {
        val index = binding.pager.currentItem
        val state = if (index == 0) earningsState else claimsState
        if (state.period == range) return
        state.setPeriod(range)

        val adapter = if (index == 0) earningsAdapter else claimsAdapter
        // The old rows are cleared and the list is scrolled to the top before the reload, so rows
        // from the previous range are not shown while the first page loads.
        adapter.submitList(emptyList())
        pagerAdapter.setChecked(index, false)
        pagerAdapter.vhs[index]?.recyclerView?.scrollToPosition(0)
        refreshController.refreshSummary()
        requestPage(index, false)
    }

    private fun cancelPendingLoad() { loading = false; loadJob?.cancel(); setLoadingVisible(false) }
    internal fun setLoadingVisible(visible: Boolean) { if (visible) LoadingOverlayHelper.showLoading(binding.loadingOverlay.overlay) else LoadingOverlayHelper.hideLoading(binding.loadingOverlay.overlay) }
    /**
     * Does nothing unless the empty state is visible, so the summary is refreshed only when the
     * screen leaves that state.
     */
    private fun hideEmptyState() { if (binding.emptyState.visibility != View.VISIBLE) return; binding.emptyState.visibility = View.GONE; binding.tabs.visibility = View.VISIBLE; binding.icon.visibility = View.VISIBLE; binding.pager.visibility = View.VISIBLE; refreshController.refreshSummary() }

    private companion object {
        private const val DEFAULT_TAB = 0
    }
}
