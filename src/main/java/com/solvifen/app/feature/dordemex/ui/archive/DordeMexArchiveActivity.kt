/*
 * Builds the archive screen, which shows a card for the currently active period above the list of
 * past periods. onCreate inflates the binding, then wires the header, bottom padding, status
 * banner and pull-to-refresh (which calls viewModel::refresh). It then styles the active banner,
 * shows the inactive empty state, launches startArchiveWhenStarted in lifecycleScope and finally
 * calls viewModel.load(). onRestart refreshes the data, and onDestroy releases the refresh
 * controller. bindSummaryCard restyles a KPI cell after bindKpi has filled it.
 */
package com.solvifen.app.feature.dordemex.ui.archive

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.agency.StatusBarController
import app.agency.showEmptyState
import app.agency.bindKpi
import app.agency.applyBottomPadding
import app.agency.createPullRefresh
import app.agency.setupHeader
import app.agency.PortalColor
import app.agency.archive.DordeMexArchiveViewModel
import app.agency.archive.startArchiveWhenStarted
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import databinding.ActivityDordemexArchiveBinding
import app.ui.binding.TripleTextBinding
import app.voice.room.CallbackDispatcher
import com.solvifen.app.R
import kotlinx.coroutines.launch

/** 歷史期別畫面 — 上方「目前生效」小卡 + 期別清單. */
class DordeMexArchiveActivity : BaseActivity() {
    /**
     * viewModels() creates the view model lazily on first access and scopes it to this activity,
     * so it outlives configuration changes.
     */
    val viewModel: DordeMexArchiveViewModel by viewModels()
    lateinit var binding: ActivityDordemexArchiveBinding
    /**
     * Kept nullable so that onDestroy can drop the reference after cancelling its pending hide.
     */
    var refreshController: PullRefreshController? = null
    lateinit var statusBarController: StatusBarController
    var pageOffset = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDordemexArchiveBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupHeader(
            binding.toolbar, this,
            getString(R.string.agency_archive_title),
            null,
        )
        applyBottomPadding(binding.scrollView)
        statusBarController = StatusBarController(binding.imageTextRow)
        // The controller gets the refresh layout, the scroll view, the header and the dual view's
        // container, and calls viewModel::refresh when the user pulls.
        refreshController = createPullRefresh(
            binding.refreshLayout,
            binding.scrollView,
            binding.header,
            binding.dualView.container,
            viewModel::refresh,
        )

        // active banner
        val activeBadge = getString(R.string.agency_archive_active_badge)
        val bannerRoot = binding.avatar.root
        val context = bannerRoot.context
        bannerRoot.setBackgroundResource(2131231268)
        binding.avatar.icon.setImageResource(2131232258)
        binding.avatar.icon.imageTintList = ColorStateList.valueOf(context.getColor(R.color.accentBadgeAmber))
        binding.avatar.label.setTextColor(context.getColor(2131100035))
        // The banner text comes from the agency_archive_active_badge string read above.
        binding.avatar.label.text = activeBadge

        // The chips view starts in the inactive empty state, with a blue people icon, a title and
        // a hint.
        showEmptyState(
            empty = binding.chips,
            iconRes = R.drawable.ic_people_24,
            colors = PortalColor.BLUE,
            title = getString(R.string.agency_state_inactive_title),
            subtitle = getString(R.string.agency_state_inactive_hint),
        )
        binding.scrollView.setOnScrollChangeListener(CallbackDispatcher(this, 9))

        // lifecycleScope is cancelled when the activity is destroyed, so this coroutine does not
        // outlive the screen.
        lifecycleScope.launch { startArchiveWhenStarted(this@DordeMexArchiveActivity) }
        viewModel.load()
    }

    /**
     * onRestart only runs when the activity returns from stopped. The first load therefore comes
     * from load() in onCreate, and each later return calls refresh().
     */
    override fun onRestart() { super.onRestart(); viewModel.refresh() }
    /**
     * The pending hide is cancelled before the reference is cleared, so no queued hide outlives
     * the destroyed views.
     */
    override fun onDestroy() { refreshController?.cancelHide(); refreshController = null; super.onDestroy() }

    /**
     * Fills the cell through bindKpi, then tightens it. Padding is 8dp on each side, so a display
     * of density 2.0 gets 16px. The value text is set to 13.5sp, and the value's top margin is a
     * quarter of the padding (16/4 = 4px).
     */
    fun bindSummaryCard(target: TripleTextBinding, label: String, value: String) {
        bindKpi(target,label, value,
            null, 2131100057)
        val density = resources.displayMetrics.density
        val padding = (8 * density).toInt()
        target.root.setPadding(padding, padding, padding, padding)
        target.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f)
        // This cast assumes the value view's parent supplies MarginLayoutParams, and it throws
        // ClassCastException if it does not. The params are then reassigned so that the new margin
        // is applied.
        val params = target.value.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = padding / 4
        target.value.layoutParams = params
    }
}
