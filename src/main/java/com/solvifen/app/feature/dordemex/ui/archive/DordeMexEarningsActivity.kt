/*
 * Shows an agency earnings screen. onCreate inflates the layout, sets up the header, bottom
 * padding, pull-to-refresh, menu row and a click listener, starts collecting the view model's
 * content state, and only then asks the view model to load. Returning to the screen after it was
 * stopped triggers a reload. addEarningsRow appends one styled row to a given container per call
 * and is never called from inside this class. onDestroy cancels the refresh controller's pending
 * hide and drops the controller.
 */
package com.solvifen.app.feature.dordemex.ui.archive

import app.agency.StatusBarController
import app.agency.applyBottomPadding
import app.agency.bindIconTint
import app.agency.bindRow
import app.agency.createPullRefresh
import app.agency.setupHeader
import app.agency.PortalColor
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.view.isGone
import androidx.lifecycle.lifecycleScope
import app.agency.archive.EarningsActivityCollector
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import com.solvifen.app.R
import databinding.ActivityMyAgencyEarningsBinding
import databinding.ItemMyAgencyEarningsRowBinding
import app.agency.archive.DordeMexEarningsViewModel
import kotlinx.coroutines.launch
import app.voice.room.SeatApplyClickListener

class DordeMexEarningsActivity : BaseActivity() {

    val viewModel: DordeMexEarningsViewModel by viewModels()
    lateinit var binding: ActivityMyAgencyEarningsBinding
    lateinit var statusBarController: StatusBarController
    var pullRefresh: PullRefreshController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyAgencyEarningsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()
        setupScrollView()
        setupList()
        setupMenuItems()
        setupButtons()
        // The collector is attached before load() runs, so state changes caused by the first load
        // have a listener.
        setupFlowCollectors()

        viewModel.load()
    }

    /**
     * onRestart runs only after the activity was stopped, not on first launch, so it never
     * overlaps with the load() in onCreate.
     */
    override fun onRestart() { super.onRestart(); viewModel.reload() }

    private fun setupFlowCollectors() {
        lifecycleScope.launch {
            EarningsActivityCollector(this@DordeMexEarningsActivity).apply {
                // The flow's current value is passed along with the flow as the starting state.
                collectInto(viewModel.contentState, viewModel.contentState.value)
            }
        }
    }

    private fun setupToolbar() {
        setupHeader(binding.toolbarRow, this, getString(R.string.title_my_agency_earnings), null)
    }

    private fun setupScrollView() {
        applyBottomPadding(binding.agencyScrollView)
    }

    private fun setupList() {
        binding.badgeLayout.clipToOutline = true
        statusBarController = StatusBarController(binding.contentContainer)
        // Pull-to-refresh calls viewModel.refresh through a method reference. The field is
        // nullable so that onDestroy can clear it.
        pullRefresh = createPullRefresh(
            swipe = binding.refreshLayout, scroll = binding.agencyScrollView,
            content = binding.btnApply,
            dots = binding.gridSection.contentContainer,
            onRefresh = viewModel::refresh
        )
    }

    /** 向容器追加一行收益数据；note 为 null 时隐藏备注 */
    fun addEarningsRow(
        container: LinearLayout,
        colorRes: Int, label: String, value: String,
        isLast: Boolean = false, emphatic: Boolean = false, note: String? = null,
    ) {
        // attachToRoot is false, so the container's layout params apply. The explicit addView then
        // places the row after any existing rows.
        val row = layoutInflater.inflate(R.layout.item_my_agency_earnings_row, container, false)
        container.addView(row)
        val rowBinding = ItemMyAgencyEarningsRowBinding.bind(row)

        val colorBlockView = rowBinding.earningsColorBlockView
        val rowColorView = rowBinding.earningsRowColorView
        val labelText = rowBinding.earningsLabelText
        val noteText = rowBinding.earningsNoteText
        val valueText = rowBinding.earningsValueText
        // Only the row flagged as last loses its color block.
        colorBlockView.isGone = isLast
        // colorRes must be a color resource ID, because it is resolved through getColor on the
        // row's context.
        rowColorView.backgroundTintList = ColorStateList.valueOf(rowColorView.context.getColor(colorRes))
        labelText.text = label; valueText.text = value
        // Each row is inflated fresh, so non-emphatic rows keep the layout's default styling and
        // no earlier styling carries over.
        if (emphatic) {
            labelText.setTextColor(getColor(R.color.accent_gold))
            labelText.setTypeface(labelText.typeface, Typeface.BOLD)
            valueText.setTextColor(getColor(R.color.text_secondary))
        }
        // Only null hides the note. An empty string leaves an empty note view visible.
        noteText.isGone = note == null
        noteText.text = note
    }

    private fun setupMenuItems() {
        bindRow(
            binding.menuSection,
            R.drawable.icon_apply_seat,
            PortalColor.PURPLE,
            getString(R.string.menu_a),
            getString(R.string.menu_a_desc),
        )
        bindIconTint(binding.iconView, R.drawable.ic_delete, PortalColor.AMBER)
    }

    private fun setupButtons() {
        binding.noteText.setOnClickListener(SeatApplyClickListener(this, 11))
    }

    /**
     * cancelHide runs before the field is cleared. The safe call turns it into a no-op if the
     * controller is already null.
     */
    override fun onDestroy() { pullRefresh?.cancelHide(); pullRefresh = null; super.onDestroy() }
}
