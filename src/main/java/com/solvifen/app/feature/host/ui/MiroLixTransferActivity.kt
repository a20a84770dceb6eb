/*
 * Runs a transfer screen with an agency picker, a set of five selectable option rows, submit and
 * cancel-request buttons, and a timeline of steps, all fed by MiroLixViewModelBase. The picker's
 * lookup state, the ViewModel's uiState and the owners' member profiles are combined, and together
 * they decide what the picker shows and whether submit is enabled. Tapping an option row only
 * records it as pending; the footer button applies it, and updateRowStates then expands that row.
 * Pull-to-refresh, the progress bar, event toasts and the history timeline each follow their own
 * flow collector started in onCreate. A first reload runs only when the ViewModel has no transfer
 * info yet.
 */
package com.solvifen.app.feature.host.ui

import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.core.refresh.RefreshConfig
import common.setupPullRefresh
import com.solvifen.app.R
import databinding.TransferRowBinding
import app.ui.binding.WalletDialogBinding
import app.mirolix.MiroLixViewModelBase
import mirolix.LoadingState
import app.picker.AgencyPicker
import app.ui.binding.ViewBindingContainer
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.mirolix.MiroLixTransferClickListener
import app.mirolix.MiroLixViewModel
import java.util.ArrayList

class MiroLixTransferActivity : BaseActivity() {

    /**
     * Index into rowHolders of the expanded row; starting at 0 means the first row is expanded
     * once onCreate calls updateRowStates.
     */
    internal var selectedIndex = 0
    internal var isLoadingRows = false
    /** Set by a reload that MiroLixTransferAction 0 starts. */
    internal var stateChanged = false
    internal val viewModel: MiroLixViewModelBase by viewModels()
    /** The agencies' owner profiles, as the host center loads them (MiroLixViewModel.ensureLoaded) for its own picker. */
    private val owners: MiroLixViewModel by viewModels()

    /**
     * Filled in the same order as the rows list in onCreate, so a list index here equals the index
     * stored in selectedIndex and pendingSelection.
     */
    private val rowHolders = ArrayList<TransferRowBinding>()
    /**
     * Null until a row is tapped; the footer button then falls back to selectedIndex, which leaves
     * the rows unchanged.
     */
    internal var pendingSelection: Int? = null
    internal lateinit var binding: WalletDialogBinding

    private lateinit var searchBinder: ViewBindingContainer
    private var agencyListController: AgencyPicker? = null
    /**
     * Null until setupPullRefresh returns, which is why the uiState collector checks it before
     * ending the indicator.
     */
    internal var pullRefreshController: PullRefreshController? = null

    // Expands the description of the selected row and turns its arrow toward it.
    private fun updateRowStates() {
        // In a right-to-left layout the active arrow turns the other way: an active row rotates to
        // 90 degrees left-to-right and to -90 right-to-left, and every inactive row animates back
        // to 0 over 160 ms.
        val isRtl = resources.configuration.layoutDirection ==
            android.util.LayoutDirection.RTL
        rowHolders.forEachIndexed { index, holder ->
            val active = index == selectedIndex
            holder.labelView.visibility = if (active) View.VISIBLE else View.GONE
            holder.arrowView.animate()
                .rotation(
                    when {
                        !active -> 0f
                        isRtl -> -90f
                        else -> 90f
                    }
                )
                .setDuration(160)
                .start()
        }
    }

    /**
     * Appends one timeline step to timelineContainer. The history collector clears the container
     * first and calls this once per step in order, so the views follow the list order. The state
     * sets the icon tint and the connector colour, shows the pulse only for NOW, and colours the
     * title pink only for NEXT.
     */
    internal fun addTimelineItem(
        state: LoadingState,
        title: String,
        subtitle: String,
        isLast: Boolean
    ) {
        val inflater = LayoutInflater.from(this)
        val container = binding.timelineContainer
        // Inflated without attaching and then added explicitly, so each call adds exactly one
        // view.
        val itemView = inflater.inflate(R.layout.item_activity_meter_timeline, container, false)
        container.addView(itemView)
        val iconContainer = itemView.findViewById<android.widget.FrameLayout>(R.id.text_emojiFestivalUid)
        val spacer = itemView.findViewById<android.widget.ImageView>(R.id.txt_live_time)
        val bodyPara = itemView.findViewById<View>(R.id.txt_live_count)
        val nowPulse = itemView.findViewById<View>(R.id.rank_share_username)
        val title2 = itemView.findViewById<TextView>(R.id.rewind_history)
        val spacerContainer = itemView.findViewById<android.widget.LinearLayout>(R.id.layout_content_type)
        val rowDivider = itemView.findViewById<TextView>(R.id.go_room_fragment_set_list)

        iconContainer.backgroundTintList = android.content.res.ColorStateList.valueOf(
            getColor(state.color)
        )
        val iconRes = state.iconRes
        // An iconRes of 0 means no icon: the image is hidden and no resource is set on it.
        spacer.visibility = if (iconRes != 0) View.VISIBLE else View.GONE
        if (iconRes != 0) {
            spacer.setImageResource(iconRes)
            spacer.imageTintList = android.content.res.ColorStateList.valueOf(
                getColor(R.color.white)
            )
        }
        nowPulse.visibility =
            if (state == LoadingState.NOW) View.VISIBLE else View.GONE
        rowDivider.text = title
        rowDivider.setTextColor(
            getColor(
                if (state == LoadingState.NEXT) R.color.brand_pink else R.color.text_primary
            )
        )
        title2.text = subtitle
        // The connector line below the step is hidden for the last step.
        bodyPara.visibility = if (isLast) View.GONE else View.VISIBLE
        bodyPara.setBackgroundColor(
            getColor(
                if (state == LoadingState.DONE) R.color.subscribe_bg_yellow else R.color.live_bubble_bg
            )
        )
        // Only the last step loses its bottom padding; the other steps keep the padding they were
        // inflated with.
        if (isLast) {
            spacerContainer.setPadding(
                spacerContainer.paddingLeft,
                spacerContainer.paddingTop,
                spacerContainer.paddingRight,
                0
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bound = WalletDialogBinding.inflate(layoutInflater)
        binding = bound
        setContentView(bound.root)

        val header = bound.headerRow.headerBar
        val headerPaddingTop = header.paddingTop
        // The header's original top padding is captured once outside the listener, so every pass
        // adds the system-bar inset to that base instead of stacking up. For example, 8 plus an
        // inset of 24 stays 32 however often insets are dispatched.
        ViewCompat.setOnApplyWindowInsetsListener(header) { view, insets ->
            val topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            view.setPadding(view.paddingLeft, headerPaddingTop + topInset, view.paddingRight, view.paddingBottom)
            // The insets are returned as they are, so views further down still receive them.
            insets
        }

        bound.headerRow.titleView.setText(R.string.host_center_transfer_title)
        bound.headerRow.subtitleView.setOnClickListener {
            finish()
        }
        bound.toolbar.root.setOnClickListener {
            finish()
        }

        searchBinder = ViewBindingContainer(bound.errorRow)
        agencyListController = AgencyPicker(
            root = bound.toolGrid,
            onQuery = viewModel.controller::onQueryChanged,
            onSelect = viewModel.controller::selectAgency,
            null,
            errorText = ::errorText
        )

        bound.footerAction.setOnClickListener {
            val index = pendingSelection ?: selectedIndex
            // Tapping the footer again with no new choice, or with the same row, skips the
            // re-animation.
            if (index != selectedIndex) {
                selectedIndex = index
                updateRowStates()
            }
        }
        bound.cancelAction.setOnClickListener { finish() }
        // The agency search shows its lookup with the picked agency's owner; the request button asks to confirm the
        // picked agency (MiroLixTransferClickListener 2), and the cancel button to confirm withdrawing the pending transfer.
        val submit = bound.root.findViewById<View>(R.id.transfer_submit)
        val cancelRequest = bound.root.findViewById<View>(R.id.transfer_cancel_request)
        lifecycleScope.launch {
            // combine emits once all three flows have emitted, then again whenever any one of them
            // changes. Submit is enabled only when bind returns true, and a null picker counts as
            // false. Each emission also asks owners to load the selected agency's owner.
            combine(viewModel.controller.stateFlow, viewModel.uiState, owners.members, ::Triple).collect { (lookup, state, members) ->
                lookup.selected?.ownerUserId?.let(owners::ensureLoaded)
                submit.isEnabled = agencyListController?.bind(lookup, state.sending, members, true) == true
                // Shown only while the status carries a transfer, because this button acts on that
                // pending transfer.
                cancelRequest.visibility = if (state.status?.transfer != null) View.VISIBLE else View.GONE
            }
        }
        submit.setOnClickListener(MiroLixTransferClickListener(this, 2))
        cancelRequest.setOnClickListener(MiroLixTransferClickListener(this, 3))

        val rows = listOf(
            R.string.host_center_transfer_range_all to R.string.host_center_transfer_title_demo1,
            R.string.host_center_transfer_range_invited to R.string.host_center_transfer_title_demo2,
            R.string.host_center_transfer_range_match to R.string.host_center_transfer_title_demo3,
            R.string.host_center_transfer_range_festival to R.string.host_center_transfer_title_demo4,
            R.string.host_center_transfer_range_contribution to R.string.host_center_transfer_title_demo5
        )
        // Each pair is a title and a description string. Attaching on inflate puts the row
        // straight into rangeContainer, and the divider is hidden above the first row. Inside this
        // lambda, binding means the row's binding and hides the activity's property.
        rows.forEachIndexed { index, (title, hint) ->
            val inflater = LayoutInflater.from(this)
            val container = binding.rangeContainer
            val binding = TransferRowBinding.inflate(inflater, container, true)
            binding.separator.visibility = if (index > 0) View.VISIBLE else View.GONE
            binding.valueView.setText(title)
            binding.labelView.setText(hint)
            // A tap only stores the index; nothing expands until the footer button is pressed.
            binding.container.setOnClickListener {
                pendingSelection = index
            }
            rowHolders.add(binding)
        }
        updateRowStates()

        val pullRefresh = binding.pullRefresh

        // A pull and the indicator's finish callback both call reload, and reaching the bottom
        // calls loadMore. The config sets the pull distances in the units RefreshConfig takes.
        pullRefreshController = pullRefresh.setupPullRefresh(
            binding.statusLayout,
            binding.bottomLayout,
            { viewModel.reload() },
            { viewModel.reload() },
            { viewModel.loadMore() },
            RefreshConfig(
                maxPullDistance = 48f,
                refreshingHoldDistance = 34f,
                nudgeStart = 38f,
                nudgeEnd = 38f
            )
        )

        lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                binding.progressBar.visibility = if (state.loading) View.VISIBLE else View.GONE
                // A pull's reload has finished: the indicator ends. Its finish callback reloads, and that reload leaves
                // the controller's pending flag clear, so it does not end (and reload) again.
                val controller = pullRefreshController
                if (!state.loading && controller != null && controller.refreshPending) controller.scheduleHide()
            }
        }
        lifecycleScope.launch {
            viewModel.events.collect { message ->
                Toast.makeText(this@MiroLixTransferActivity, message, Toast.LENGTH_SHORT).show()
            }
        }
        lifecycleScope.launch {
            viewModel.history.collect { steps ->
                binding.timelineContainer.removeAllViews()
                steps.forEachIndexed { index, step ->
                    addTimelineItem(step.state, step.title, step.subtitle, index == steps.lastIndex)
                }
            }
        }
        // A recreated activity whose retained ViewModel already holds transfer info skips this
        // reload.
        if (viewModel.transferInfo == null) {
            viewModel.reload()
        }
    }

    /**
     * Passed to the picker as its error formatter; it returns the message unchanged.
     */
    private fun errorText(message: String): String = message

    override fun onContentReady() {
        if (viewModel.uiState.value.loading) viewModel.reload()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
