/*
 * Shows a period-filtered table of diamond wallet records that can grow through append loads.
 * onCreate inflates the layout, checks each required child view by id, builds SlotBinding and a
 * LogTableViewHolder, and wires header, table and refresh callbacks through WalletHistoryAction
 * and WalletHistoryConsumer objects. It then shows a loading overlay and starts the first load.
 * filterState, a PeriodSelection, holds the chosen period, the entries, a loading flag and a
 * version counter. selectRange resets the table and reloads, loadHistory gates and launches the
 * loadRecords coroutine, and toListItem turns each WalletRecordItemDto into a LogRow.
 */
package com.solvifen.app.feature.wallet.history

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.ui.binding.SlotBinding
import com.solvifen.app.core.network.model.WalletRecordItemDto
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.core.ui.loading.LoadingOverlayView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import includes.LoadingOverlayBinding
import layouts.LogTableBinding
import app.logtable.AdapterBinding
import app.logtable.AllTimeRange
import app.logtable.DateFormatting
import app.logtable.GiftsAdapter
import app.logtable.LogRow
import app.logtable.LogTableColumns
import app.logtable.LogTableViewHolder
import app.logtable.PeriodSelection
import app.logtable.TimeRange
import app.logtable.TransactionLabels
import app.logtable.FilterHeaderViews
import app.ui.loading.LoadingOverlayHelper
import androidx.viewbinding.ViewBindings
import wallethistory.loadRecords
import wallethistory.WalletHistoryAction
import wallethistory.WalletHistoryConsumer
import app.ui.binding.HeaderBinding
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class WalletDiamondHistoryActivity : BaseActivity() {
    /**
     * Assigned only at the end of a successful onCreate; because it is lateinit, reading it
     * earlier throws.
     */
    lateinit var binding: SlotBinding
    /**
     * Also lateinit and set in onCreate; updateEmptyState and selectRange dereference it, so
     * neither may run before onCreate finishes.
     */
    lateinit var tableBinder: LogTableViewHolder
    /**
     * Keeps the latest load coroutine so loadHistory can cancel it before starting another; null
     * until the first load.
     */
    var loadJob: Job? = null
    var hasLoaded = false
    var pullRefresh: PullRefreshController? = null
    var loading = false
    /**
     * Built on first access by the given WalletHistoryAction; every use casts viewModel to
     * FilterHeaderViews, so the value it produces must be of that type.
     */
    val viewModel by lazy(WalletHistoryAction(this, 5))
    val sessionHolder by lazy(WalletHistoryAction(this, 6))
    /**
     * Handed to the table through AdapterBinding in onCreate; selectRange clears it by submitting
     * an empty list.
     */
    val adapterState = GiftsAdapter()
    val filterState = PeriodSelection<LogRow>()

    /**
     * Three cases result. No entries and a limited period shows the message, header and
     * placeholder. No entries under AllTimeRange shows only the placeholder, with the message
     * cleared to null. Any entries hides all three.
     */
    fun updateEmptyState() {
        val state = filterState
        val empty = state.entries.isEmpty()
        // The empty message is only shown when a limited period is selected.
        val showEmpty = empty && state.period !is AllTimeRange
        tableBinder.setMessage(if (showEmpty) getString(2131887667) else null)
        tableBinder.setHeaderVisible(showEmpty)
        tableBinder.setPlaceholderVisible(empty)
    }

    /**
     * The label is tried in order: a known TransactionLabels prefix, then the memo cut before the
     * first keyValuePattern match, then the whole memo. A blank result falls back to a fixed
     * string resource.
     */
    fun toListItem(dto: WalletRecordItemDto): LogRow {
        // A null memo becomes empty, which skips the label lookup and leads to the fallback title.
        val memo = dto.memo?.let { it.trim() } ?: ""
        var label = ""
        if (memo.isNotEmpty()) {
            // Matching ignores case, and firstOrNull means the earliest matching entry in labels
            // wins when several prefixes fit.
            val known = TransactionLabels.labels.firstOrNull { memo.startsWith(it.first, true) }
            if (known != null) {
                label = getString(known.second)
            } else {
                val trimmed = memo.trim()
                if (trimmed.isNotEmpty()) {
                    val match = TransactionLabels.keyValuePattern.find(trimmed)
                    label = if (match == null) {
                        trimmed
                    } else {
                        // Keep only the memo text before its trailing detail.
                        val prefix = trimmed.substring(0, match.range.first)
                        // A prefix of "Gift · " loses its trailing space and dot and leaves
                        // "Gift". A prefix made only of these characters ends blank and falls back
                        // to the default title below.
                        prefix.trimEnd(' ', ',', ';', '\u00b7', '-').trim()
                    }
                }
            }
        }
        var title: String? = if (!label.isBlank()) label else null
        // Zero counts as incoming, so a zero record gets the "+" sign and the incoming colour.
        val incoming = dto.diamonds >= 0
        val id = dto.id
        if (title == null) {
            title = getString(2131890362)
        }
        val date = DateFormatting.formatTimestamp(this, dto.create_time.toLong())
        // US symbols are used with '.' as the grouping separator, so 1234567 formats as
        // "1.234.567". A new formatter is built for every row.
        val balance = DecimalFormat("#,###", DecimalFormatSymbols(Locale.US).apply {
            groupingSeparator = '.'
        }).format(dto.account_diamonds)
        val sign = if (incoming) "+" else "-"
        val amountValue = DecimalFormat("#,###", DecimalFormatSymbols(Locale.US).apply {
            groupingSeparator = '.'
        }).format(Math.abs(dto.diamonds))
        // The sign and digits are joined by a format string resource with two arguments.
        val amount = getString(2131886640, sign, amountValue)
        val color = getColor(if (incoming) 2131100086 else 2131100087)
        return LogRow(id.toLong(), title, date, balance, amount, color)
    }

    /**
     * Choosing the period already selected returns at once, leaving the list and any running load
     * untouched.
     */
    fun selectRange(range: TimeRange) {
        val state = filterState
        if (state.period == range) {
            return
        }
        // The new period is stored before the reload, so the non-append load below and the
        // refreshed summary both see it.
        state.setPeriod(range)
        adapterState.submitList(emptyList())
        tableBinder.setFooterVisible(false)
        tableBinder.recyclerView.scrollToPosition(0)
        (viewModel as FilterHeaderViews).refreshSummary()
        loadHistory(false)
    }

    /**
     * With append false, the load is a fresh start, used by onCreate and selectRange. With append
     * true, it also shows the table footer while the load runs.
     */
    fun loadHistory(append: Boolean) {
        val state = filterState
        // Loads are gated by the filter state; loading is set only after the check passes.
        if (!state.isComplete(append)) {
            return
        }
        state.loading = true
        // The filter state's version is read once here and handed to the coroutine, so a reply to
        // an older request is recognised as stale.
        val offset = state.version
        if (append) {
            tableBinder.setFooterVisible(true)
        }
        // Cancelling first leaves at most one load coroutine running through loadJob.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch { loadRecords(append, offset) }
    }

    /**
     * Each lookup sets missingId to the id it is about to check. If any required view is absent,
     * control falls through to the throw, which names that first missing id. Only when all checks
     * pass does it bind, set content, wire callbacks, start loading and return.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558529, null, false)
        var missingId = 2131361882
        if ((ViewBindings.findChildViewById<View>(view, 2131361882) as LinearLayout?) != null) {
            missingId = 2131362071
            if ((ViewBindings.findChildViewById<View>(view, 2131362071) as ImageView?) != null) {
                missingId = 2131362085
                if ((ViewBindings.findChildViewById<View>(view, 2131362085) as ImageView?) != null) {
                    missingId = 2131362125
                    if ((ViewBindings.findChildViewById<View>(view, 2131362125) as ImageView?) != null) {
                        missingId = 2131362863
                        val firstView: View? = ViewBindings.findChildViewById<View>(view, 2131362863)
                        if (firstView != null) {
                            missingId = 2131363013
                            if ((ViewBindings.findChildViewById<View>(view, 2131363013) as ConstraintLayout?) != null) {
                                missingId = 2131363019
                                val secondView: View? = ViewBindings.findChildViewById<View>(view, 2131363019)
                                if (secondView != null) {
                                    missingId = 2131363993
                                    val loadingView: View? = ViewBindings.findChildViewById<View>(view, 2131363993)
                                    if (loadingView != null) {
                                        // The loading and table children are included layouts, so
                                        // they are bound through their own binding classes rather
                                        // than used as plain views.
                                        val loadingBinding = LoadingOverlayBinding.bind(loadingView)
                                        missingId = 2131364072
                                        if ((ViewBindings.findChildViewById<View>(view, 2131364072) as FrameLayout?) != null) {
                                            missingId = 2131364073
                                            val includedView: View? = ViewBindings.findChildViewById<View>(view, 2131364073)
                                            if (includedView != null) {
                                                HeaderBinding.bind(includedView)
                                                missingId = 2131364074
                                                if ((ViewBindings.findChildViewById<View>(view, 2131364074) as FrameLayout?) != null) {
                                                    val layout = view as ConstraintLayout
                                                    missingId = 2131364612
                                                    if ((ViewBindings.findChildViewById<View>(view, 2131364612) as PullRefreshLayout?) != null) {
                                                        missingId = 2131364661
                                                        val tableView: View? = ViewBindings.findChildViewById<View>(view, 2131364661)
                                                        if (tableView != null) {
                                                            val tableBinding = LogTableBinding.bind(tableView)
                                                            missingId = 2131364960
                                                            if ((ViewBindings.findChildViewById<View>(view, 2131364960) as TextView?) != null) {
                                                                missingId = 2131365488
                                                                if ((ViewBindings.findChildViewById<View>(view, 2131365488) as TextView?) != null) {
                                                                    // The root ConstraintLayout is passed in two
                                                                    // positions, along with the two looked-up views and
                                                                    // both sub-bindings.
                                                                    binding = SlotBinding(
                                                                        layout,
                                                                        firstView,
                                                                        secondView,
                                                                        loadingBinding,
                                                                        layout,
                                                                        tableBinding,
                                                                        7
                                                                    )
                                                                    setContentView(layout)
                                                                    (viewModel as FilterHeaderViews)
                                                                        .applyInsets(WalletHistoryConsumer(this, 0) as (Int) -> Unit)
                                                                    (viewModel as FilterHeaderViews).bindListeners(
                                                                        supportFragmentManager,
                                                                        WalletHistoryAction(this, 0) as () -> Unit,
                                                                        WalletHistoryConsumer(this, 1)
                                                                    )
                                                                    val tableRoot =
                                                                        binding.stateView.root
                                                                    val columns =
                                                                        LogTableColumns(2131887666, 2131887664, 2131887663)
                                                                    // The adapter, its column header strings and an
                                                                    // extra string resource are combined here.
                                                                    // adapterState becomes the list the table shows.
                                                                    val adapterBinding =
                                                                        AdapterBinding(adapterState, columns, 2131890361)
                                                                    // tableBinder must be assigned before refreshSummary
                                                                    // and loadHistory below, since the period and
                                                                    // empty-state paths dereference it.
                                                                    tableBinder = LogTableViewHolder(
                                                                        tableRoot,
                                                                        adapterBinding,
                                                                        WalletHistoryAction(this, 1) as () -> Unit,
                                                                        WalletHistoryAction(this, 2) as () -> Unit
                                                                    )
                                                                    tableBinder.bind()
                                                                    // setupRefresh takes one callback returning Boolean
                                                                    // and one returning nothing. The controller it
                                                                    // returns is kept in pullRefresh.
                                                                    pullRefresh = (viewModel as FilterHeaderViews).setupRefresh(
                                                                        WalletHistoryAction(this, 3) as () -> Boolean,
                                                                        WalletHistoryAction(this, 4) as () -> Unit
                                                                    )
                                                                    // The flag and the overlay are set before the
                                                                    // launch, so the overlay is already visible by the
                                                                    // time the launched coroutine runs.
                                                                    hasLoaded = true
                                                                    LoadingOverlayHelper.showLoading(
                                                                        binding.content.primary
                                                                    )
                                                                    (viewModel as FilterHeaderViews).refreshSummary()
                                                                    // The first load is not an append, so it passes the
                                                                    // same gate as a period change and starts from the
                                                                    // current version.
                                                                    loadHistory(false)
                                                                    return
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed check. getResourceName turns missingId into its resource name
        // for the message.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    /**
     * Both overrides answer BaseActivity's queries with fixed values for this screen.
     */
    override fun isSwipeEnabled(): Boolean = false

    override fun isEdgeToEdge(): Boolean = true
}
