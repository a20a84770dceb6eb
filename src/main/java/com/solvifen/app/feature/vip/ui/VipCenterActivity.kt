package com.solvifen.app.feature.vip.ui

import android.content.ComponentCallbacks2
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.solvifen.app.R
import com.solvifen.app.core.network.model.VipLevelItemDto
import com.solvifen.app.core.network.model.VipPrivilegeItemDto
import app.media.support.ApiCompat
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefreshDefault
import com.solvifen.app.databinding.ActivityVipCenterBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import model.LevelSelection
import app.session2.UserSession2 as UserSession
import com.google.android.material.tabs.TabLayoutMediator
import ui.WindowStyler
import app.util3.AppUtils
import app.vip.center.VipCenterEventCollector
import app.vip.center.VipCenterInsetsHelper
import app.vip.center.VipCenterState
import app.vip.center.VipCenterViewModel
import app.vip.center.VipLevelAdapter
import app.vip.center.VipLevelPage
import app.vip.center.LantaRenLambda

class VipCenterActivity : BaseActivity() {

    val viewModel: VipCenterViewModel by viewModels()
    lateinit var binding: ActivityVipCenterBinding
    lateinit var pagerAdapter: VipLevelAdapter
    internal var tabLayoutMediator: TabLayoutMediator? = null
    /** The level of the selected page, which the purchase button asks the bridge for. */
    var lastLevelId: Int? = null
    /** The user's current VIP level (0 for none), recorded once the center has loaded. */
    var lastTierId: Int? = null
    /** The header's own top padding and bottom margin, kept by VipCenterInsetsHelper so the bars are added once. */
    var baseTopPadding: Int? = null
    var baseBottomMargin: Int? = null
    internal var pendingCode: String? = null
    /** The level tabs' key (ids, badges, names) the attached mediator was built for (VipCenterEventCollector). */
    internal var levelTabKey: String? = null
    private var collectJob: Job? = null
    private var userId: Long? = null
    internal var pullRefresh: PullRefreshController? = null

    override fun isSwipeEnabled(): Boolean = false

    override fun isEdgeToEdge(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVipCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.listBinding.setOnClickListener { finish() }
        binding.bottomLayout.setOnClickListener {
            // The level id is forwarded only when a tier has also been recorded; otherwise the
            // bridge receives an empty levelId.
            val requestedLevelId = if (lastTierId != null && lastLevelId != null) lastLevelId else null
            startActivity(
                com.solvifen.app.core.nav.GlobalBridgeIntentBuilder.build(
                context = this@VipCenterActivity,
                route = "global/vip-center/bridge",
                platform = "ANDROID",
                params = mapOf("levelId" to requestedLevelId?.toString().orEmpty()),
                logEntry = "VIP_CENTER",
                disableReturnBridge = true,
                handleUserInput = true
            ))
        }
        binding.tabBinding.setOnClickListener {
            startActivity(Intent(this, VipEliteActivity::class.java))
        }
        binding.scrollView.setOnClickListener {
            viewModel.loadVipCenter()
        }
        pagerAdapter = VipLevelAdapter(
            onPrivilegeClick = ::showPrivilegeDialog,
            onSvgUrlClick = ::showEliteTips,
        )

        binding.recyclerBinding.adapter = pagerAdapter
        binding.recyclerBinding.offscreenPageLimit = 1
        // Each page change records the selected level id. A blank or missing level code leaves the
        // previous pendingCode in place rather than clearing it.
        binding.recyclerBinding.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    pagerAdapter.selectPosition(position)
                    val level = (binding.recyclerBinding.adapter as VipLevelAdapter).pages.getOrNull(position)?.level
                    lastLevelId = level?.id
                    // The view model keeps the level being viewed (the price, hint and action of
                    // the purchase bar follow it, and a refresh keeps it).
                    level?.let { viewModel.setSelectedLevel(it.id) }
                    // A level carries no code apart from its name.
                    val code = level?.name?.trim().orEmpty()
                    if (code.isNotEmpty()) {
                        pendingCode = code
                    }
                }
            }
        )

        // Pull-to-refresh calls viewModel.refresh(); the spinner is stopped by the refresh flow
        // collector below, not by this callback.
        pullRefresh = setupPullRefreshDefault(
            binding.refreshLayout,
            binding.footerBinding as FrameLayout,
            binding.gridBinding.root as LinearLayout,
            { binding.recyclerBinding.canScrollVertically(-1) },
            { },
            ::pullToRefresh,
        )

        window.navigationBarColor = getColor(R.color.colorPrimary)
        // Navigation bar contrast enforcement only exists from API 29, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ApiCompat.disableNavBarContrast(window)
        }
        WindowInsetsControllerCompat(window, binding.rootView).let { controller ->
            controller.isAppearanceLightStatusBars = false
        }
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.rootView,
            VipCenterInsetsHelper(this)
        )
        binding.rootView.requestApplyInsets()
        lifecycleScope.launch {
            viewModel.eventsAlias.collectLatest { event ->
                when (event) {
                    // The view model's transient load error (showTransientError: a failed reload with
                    // pages shown) carries its message only, no error code: it is shown as a toast.
                    is app.vip.center.Toast -> {
                        android.widget.Toast.makeText(this@VipCenterActivity, event.message, android.widget.Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        lifecycleScope.launch {
            // The view model's state (loading, the loaded levels, the full-screen error) drives the
            // pager, the tabs, the purchase bar and the empty state.
            viewModel.readOnlyState.collect(VipCenterEventCollector(this@VipCenterActivity, 0))
        }
        lifecycleScope.launch {
            // Every emission on the refresh flow ends the pull-to-refresh animation, whatever the
            // outcome of the reload.
            viewModel.refresh.collectLatest {
                pullRefresh?.finishRefresh()
            }
        }
        viewModel.loadVipCenter()
    }

    /** The loaded state together with the level it currently selects, if both are present. */
    fun selectedLevel(): LevelSelection? {
        val state = viewModel.readOnlyState.value as? VipCenterState ?: return null
        val level = state.center.levels.firstOrNull { it.id == state.selectedLevelId } ?: return null
        return LevelSelection(state, level)
    }

    /**
     * The progress bar is always hidden, even when the pages already shown cause an early return.
     */
    fun showEmptyState(message: String, showRetry: Boolean) {
        binding.progressBar.visibility = View.GONE
        // Pages already shown stay on screen.
        if (pagerAdapter.pages.size > 0) return
        binding.tabLayout.visibility = View.GONE
        binding.recyclerBinding.visibility = View.GONE
        binding.contentContainer.visibility = View.GONE
        binding.emptyLayout.visibility = View.VISIBLE
        binding.emptyMessage.text = message
        // The retry control is the same view whose click reloads the VIP center.
        binding.scrollView.visibility = if (showRetry) View.VISIBLE else View.GONE
    }

    fun createPrivilegeDialog(layout: LinearLayout): AlertDialog {
        val dialog = AlertDialog.Builder(this).setView(layout).setCancelable(true).create()
        dialog.window?.let { WindowStyler.applyBackgroundColor(0, it) }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The guard prevents a second collector when onStart runs again before onStop has cleared
        // the job.
        if (collectJob == null) {
            val userIdFlow = UserSession.userId
            userId = userIdFlow.value?.toLong()
            collectJob = userIdFlow.onEach { newUserId ->
                if (newUserId == null) return@onEach
                // The first non-null id is kept; later changes to the session id do not replace
                // it, and null emissions are ignored.
                if (userId == null) {
                    userId = newUserId.toLong()
                }
            }.launchIn(lifecycleScope)
        }
    }

    override fun onStop() {
        super.onStop()
        // The collector is cancelled on stop and rebuilt on the next start, so userId is only
        // seeded again while it is still null.
        collectJob?.cancel(null)
        collectJob = null
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes on the current page only; onPause stops animations on every active
        // holder.
        pagerAdapter.selectPosition(pagerAdapter.selectedPosition)
    }

    override fun onPause() {
        super.onPause()
        pagerAdapter.attachedHolders.forEach { holder ->
            holder.stopAnimation()
        }
    }

    override fun onDestroy() {
        // The mediator is detached and the refresh animation stopped before the superclass tears
        // down the activity.
        tabLayoutMediator?.detach()
        pullRefresh?.cancelHide()
        super.onDestroy()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // At TRIM_MEMORY_RUNNING_LOW or any higher level, the adapter's entity cache is emptied
        // and its size counter reset to match.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            pagerAdapter.entityCache.clear()
            pagerAdapter.cacheSize = 0L
        }
    }

    private fun pullToRefresh() {
        viewModel.refresh()
    }

    private fun showPrivilegeDialog(level: VipLevelItemDto, privilege: VipPrivilegeItemDto?) {
        // A click with no privilege does not open a dialog.
        if (privilege == null) return
        val layout = VipStageView(this).apply {
            setPrivilege(level, privilege)
        }
        createPrivilegeDialog(layout).show()
    }

    private fun showEliteTips(item: VipLevelPage) {
        // The tips are shown only for a page whose elite privilege a higher level unlocks: its
        // privilege dialog (instructions and picture).
        val elite = item.elite
        if (elite != null && !elite.is_enabled) {
            showPrivilegeDialog(item.level, elite)
        }
    }

    companion object {
        /** Read as a static int by VipDialogDismissListener (kinds 0–4), which only loads this class. */
        @JvmField
        val initialTabIndex: Int = 0

        /** Trims and normalizes the text; blank results become null. */
        @JvmStatic
        fun normalizeText(text: String?): String? {
            // Input is trimmed before and after normalization, so " a " gives "a", and an
            // all-blank result gives null.
            val normalized = app.user.UserNameCache.normalize(text?.trim())
            val trimmed = normalized.trim()
            return if (trimmed.length > 0) trimmed else null
        }
    }

}
