/*
 * Shows an agency ranking screen whose whole UI is rebuilt from the store's state flow. onCreate
 * wires the list, pull-to-refresh, status-bar insets, scroll listener and two collectors, then
 * picks the ranking system from the intent and starts a load unless the store already has a job.
 * Each emitted state goes through render, which builds header, skeleton, error, empty or rank
 * rows, fades stale content, animates the "You" panel and pads the list beneath it. topSpace and
 * pendingRefreshStop carry values from the inset and refresh callbacks into later renders, and
 * both scrolling and render recompute the toolbar tint.
 */
package com.solvifen.app.feature.host.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.core.ui.VoiceWaveRefreshView
import app.mirolix.AgencyRankAdapter
import app.mirolix.BindingViewHolder
import app.mirolix.Row
import app.mirolix.AgencyRankAdapter.Companion.getRowViews
import app.mirolix.AgencyRankState
import app.mirolix.AgencyRankStore
import app.badge.ActionDispatcher
import app.vip.center.ActivityCallbackAdapter
import app.mirolix.DateFormats
import app.mirolix.EmptyItem
import app.mirolix.EmptyStateRow
import app.mirolix.ErrorState
import app.mirolix.HeaderItem
import app.mirolix.SkeletonStripKey
import app.image.ImageLoader
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.core.refresh.RefreshConfig
import app.ui.binding.ActivityAgencyRankBinding
import app.core.refresh.setupPullRefresh
import views.TopBarController

class AgencyRankActivity : BaseActivity() {

    /**
     * Obtained through viewModels, so the store outlives activity recreation; its state, events,
     * refreshJob and mutableState are all read here.
     */
    private val store: AgencyRankStore by viewModels()

    /**
     * Read once from the "agency_id" extra and 0 when absent; render only uses it as a fallback
     * match when it is above 0, so 0 turns that match off.
     */
    val dordeMexId: Int by lazy { intent.getIntExtra("agency_id", 0) }

    // ── ViewBinding ──────────────────────────────────────────────────────
    lateinit var binding: ActivityAgencyRankBinding
    lateinit var pullRefresh: PullRefreshController
    lateinit var topBar: TopBarController

    // ── Adapter ──────────────────────────────────────────────────────────
    lateinit var adapter: AgencyRankAdapter

    // ── State ────────────────────────────────────────────────────────────
    var topSpace = 0            // status-bar inset in px
    /**
     * Measured after layout in render's posted block; 0 whenever the panel is not visible, and
     * used as the list's bottom padding.
     */
    var youPanelHeight = 0
    /**
     * render calls finishRefresh only when this is true, so loads the store starts on its own
     * never stop the pull indicator.
     */
    var pendingRefreshStop = false // set by pull-to-refresh, cleared once the refresh has finished

    // ── dp helper ────────────────────────────────────────────────────────
    fun dp(f: Float): Int = (f * resources.displayMetrics.density).toInt()

    // ────────────────────────────────────────────────────────────────────
    // onCreate
    // ────────────────────────────────────────────────────────────────────
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before any of the view setup below touches it.
        binding = ActivityAgencyRankBinding.inflate(layoutInflater).also { setContentView(it.root) }

        // 1. Adapter + RecyclerView
        adapter = AgencyRankAdapter(
            onPeriodSelected = ActivityCallbackAdapter(store, 19),
            onAgencyClick = ActivityCallbackAdapter(store, 20),
            onRetry = ActionDispatcher(0, store, AgencyRankStore::class.java, "setLoading", "setLoading(ZZ)V", 0, 7)
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // Durations are in milliseconds; changes animate slower than adds and removes.
        binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
            addDuration = 160
            removeDuration = 160
            changeDuration = 220
            moveDuration = 240
        }

        // 2. Back button
        binding.backButton.setOnClickListener { finish() }

        topBar = TopBarController(binding.topBar)

        // 3. VoiceWaveRefreshView + pull-to-refresh
        pullRefresh = setupPullRefresh(
            swipe = binding.pullRefreshLayout,
            refreshContent = binding.refreshHeaderFrame,
            refreshDots = binding.refreshHeader.container,
            refreshAction = {
                pendingRefreshStop = true
                store.setLoading(true, false)
            },
            applyPull = { },
            childScrollUp = { binding.recyclerView.canScrollVertically(-1) },
            config = RefreshConfig(
                maxPullDistance        = 48f,
                refreshingHoldDistance = 34f,
                nudgeStart             = 38f,
                nudgeEnd               = 38f,
            ),
        )

        // White wave
        (binding.refreshHeader.container.getChildAt(0) as? VoiceWaveRefreshView)?.setSolidColor(Color.WHITE)

        // 4. Status-bar insets → topSpace for the header row
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            topSpace = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            // topSpace is only read when the header row is built, so a new inset reaches the
            // header on the next state emission; insets are returned unconsumed.
            binding.toolbar.updatePadding(top = topSpace)
            insets
        }

        // 5. Scroll: drives toolbar alpha
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Recomputed on every scroll delta because the tint depends on the absolute
                // offset, not on dy.
                updateToolbarAlpha()
            }
        })

        // Both collectors live in lifecycleScope, so they run until the activity is destroyed,
        // including while it is stopped.
        lifecycleScope.launch {
            store.state.collect { render(it) }
        }
        lifecycleScope.launch {
            store.events.collect { message ->
                Toast.makeText(this@AgencyRankActivity, message, Toast.LENGTH_SHORT).show()
            }
        }

        // 6. Apply system from intent: "monthly" when the extra is missing, blank or "monthly",
        //    "weekly" for any other value.
        val extra = intent.getStringExtra("system")
        val normalized = extra?.trim()?.lowercase(Locale.US)
        // Example: " MONTHLY " normalizes to "monthly" and stays monthly, while "weekly" or
        // "daily" both select weekly.
        val targetSystem = if (normalized != "monthly" && extra != null && !extra.isBlank()) "weekly" else "monthly"
        // A non-null job on the retained store means a load was already started, so returning
        // keeps its system and avoids a second load after recreation.
        if (store.refreshJob != null) {
            return
        }
        // The system is written before setLoading so the load started next sees it.
        store.mutableState.update { it.copy(system = targetSystem) }
        store.setLoading(false, false)
    }

    // ────────────────────────────────────────────────────────────────────
    // render()  — called on EVERY state change
    // ────────────────────────────────────────────────────────────────────
    fun render(s: AgencyRankState) {

        // ── Pull-to-refresh stop ─────────────────────────────────────────
        if (pendingRefreshStop && !s.refreshing) {
            pendingRefreshStop = false
            // Stops the indicator only after the store reports refreshing false, then clears the
            // flag so later states don't call it again.
            pullRefresh.finishRefresh()
        }

        // ── "You" panel — mine preferred, fallback to match by dordeMexId ──
        val allItems = s.items
        // False only while loading with no items yet, which shows skeletons; a reload that already
        // has items keeps showing them.
        val hasContent = !s.loading || allItems.isNotEmpty()

        val mine = s.mine ?: run {
            // Used when the state has no mine entry; the agencyId check is skipped entirely for
            // ids of 0 or less.
            allItems.firstOrNull { dordeMexId > 0 && it.agencyId == dordeMexId }
        }

        // Header
        val period = s.info
        val start = DateFormats.parseDate(period?.startDate)
        // The end date is parsed only when the start parsed, so headerPeriod is null unless both
        // dates are valid.
        val end = if (start != null) DateFormats.parseDate(period?.endDate) else null
        val headerPeriod = if (start != null && end != null)
            getString(2131887309, DateFormats.wrapIsolate(start.format(DateFormats.shortDateFormat)),
                DateFormats.wrapIsolate(DateFormats.formatDate(end)))
        else null

        // No info gives no countdown; the "previous" period shows a fixed string instead of days.
        val countdown = if (period == null) {
            null
        } else if (s.period == "previous") {
            getString(2131887391)
        } else {
            val todayUtc = LocalDate.now(ZoneOffset.UTC)
            val endUtc   = DateFormats.parseDate(period.endDate)
            // Whole days from today in UTC to the end date, clamped so a past end gives 0; an end
            // three days ahead gives 3 and the plural string.
            val daysLeft = if (endUtc == null) null else ChronoUnit.DAYS.between(todayUtc, endUtc).toInt().coerceAtLeast(0)
            when {
                daysLeft == null -> null
                daysLeft == 0    -> getString(2131887339)
                else             -> resources.getQuantityString(2131755032, daysLeft, daysLeft)
            }
        }

        // The first three items go to the header; rest below drops them so they are not listed
        // twice.
        val topThree = if (hasContent && allItems.isNotEmpty())
            allItems.take(3)
        else null

        // ── Adapter list ─────────────────────────────────────────────────
        val headerTopPadding: Int = dp(52f) + topSpace
        val rows = mutableListOf<Any>()
        rows += HeaderItem(s.system, s.period, headerPeriod, countdown, topThree, headerTopPadding)

        // Skeletons take precedence over error, and error over empty, so a failure is shown only
        // once content is available.
        if (!hasContent) {
            repeat(6) { rows += SkeletonStripKey(it) }
        } else if (s.failed) {
            rows += ErrorState.INSTANCE
        } else if (allItems.isEmpty()) {
            rows += EmptyItem(
                EmptyStateRow(
                    2131232183,
                    2131100001,
                    2131100002,
                    getString(2131887390),
                    getString(2131887389),
                    null
                )
            )
        } else {
            val rest = allItems.drop(3)
            rest.forEachIndexed { i, item ->
                val isYou = mine != null && item.agencyId == mine.agencyId
                // mine may sit in the top three or be absent from the list, in which case isYou
                // and afterYou stay false for every row.
                val afterYou = i > 0 && mine != null && rest[i - 1].agencyId == mine.agencyId
                // The third flag is false for the first row, the "You" row and the row after it;
                // with rest ids a, b, c and mine b, all three get false.
                rows += Row(
                    item,
                    isYou,
                    i > 0 && !isYou && !afterYou
                )
            }
        }

        // Stale tint on list content
        if (adapter.dimmed != s.stale) {
            adapter.dimmed = s.stale
            val alpha = if (s.stale) 0.45f else 1f
            val list = binding.recyclerView
            for (i in 0 until list.childCount) {
                val holder = list.getChildViewHolder(list.getChildAt(i)) as? BindingViewHolder
                if (holder != null) {
                    for (view in holder.getRowViews()) {
                        view.animate().alpha(alpha).setDuration(160).start()
                    }
                }
            }
        }

        // A fresh list is submitted on every render, header included.
        adapter.submitList(rows)

        // ── "You" panel show/hide animation (translate only) ─────────────
        val youPanel = binding.youPanel
        val shouldShow = hasContent && mine != null
        // The panel counts as shown only when visible and not tagged "hiding"; the tag marks a
        // hide in progress so a show arriving mid-hide reverses it.
        if (shouldShow != (youPanel.visibility == View.VISIBLE && youPanel.tag != "hiding")) {
            // Cancelling drops a pending hide's end action, which would otherwise set the panel
            // GONE after a show.
            youPanel.animate().cancel()
            val distance = dp(16f).toFloat()
            if (shouldShow) {
                youPanel.tag = null
                if (youPanel.visibility != View.VISIBLE) {
                    // The 16dp offset is applied only when coming from hidden; a panel caught
                    // mid-hide slides back from where it is.
                    youPanel.translationY = distance
                    youPanel.visibility = View.VISIBLE
                }
                youPanel.animate().translationY(0f).setDuration(240).start()
            } else {
                youPanel.tag = "hiding"
                youPanel.animate().translationY(distance).setDuration(160)
                    .withEndAction { youPanel.visibility = View.GONE }.start()
            }
        }
        // Dim "You" content while the data is stale
        youPanel.animate().alpha(if (s.stale) 0.6f else 1f).setDuration(160).start()

        // ── Fill "You" content ───────────────────────────────────────────
        if (mine != null) {
            // Rank text and the fields below are refreshed only when mine exists; otherwise the
            // panel keeps its last content while it hides.
            binding.youRank.text = DateFormats.formatCount(mine.rank.toLong())

            val avatar = binding.avatar
            ImageLoader.load(avatar.image, null, 2131230981)
            // The image is hidden, so the initials view with its gradient is what shows.
            avatar.image.visibility = View.GONE
            avatar.initials.text = DateFormats.capitalize(mine.name)
            avatar.initials.textSize = 15f
            val gradients = DateFormats.colorPairs
            // floorMod keeps the index in range for negative ids; with 5 pairs, id 12 picks pair 2
            // and id -3 also picks pair 2.
            val drawable = GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                gradients[Math.floorMod(mine.agencyId, gradients.size)]
            )
            drawable.shape = GradientDrawable.OVAL
            avatar.initials.background = drawable

            binding.youName.text = getString(2131887473, DateFormats.wrapIsolate(mine.name))

            val agentCode = mine.agentCode
            binding.youAgentCode.text = agentCode
            // A fixed mask; no password value from the state is shown.
            binding.youPassword.text = "******"
        }

        // Post-layout: keep the list clear of the "You" panel
        binding.youPanel.post {
            // Posted so the panel's height is measured; during a hide animation it is still
            // VISIBLE, so the padding keeps its height until a later render.
            youPanelHeight = if (binding.youPanel.visibility == View.VISIBLE) binding.youPanel.height else 0
            binding.recyclerView.updatePadding(bottom = youPanelHeight)
        }

        // Toolbar alpha curve
        updateToolbarAlpha()
    }

    // ── Scroll → toolbar alpha ────────────────────────────────────────────
    fun updateToolbarAlpha() {
        val scrollY   = binding.recyclerView.computeVerticalScrollOffset()
        val threshold = dp(56f).toFloat()
        // Tint grows linearly over the first 56dp of scroll; at density 2 the threshold is 112px,
        // so a 56px offset gives 0.5, i.e. alpha 127.
        val alpha     = (scrollY / threshold).coerceIn(0f, 1f)
        val baseColor = getColor(2131100049)
        val argb      = ColorUtils.setAlphaComponent(baseColor, (alpha * 255).toInt())
        binding.toolbar.setBackgroundColor(argb)
    }

    /**
     * Retries the load when the last state failed; otherwise the existing state is left alone.
     */
    override fun onContentReady() {
        if (store.state.value.failed) {
            store.setLoading(false, false)
        }
    }

    override fun isSwipeEnabled(): Boolean = false

    fun usesDefaultStatusBar(): Boolean = false
}
