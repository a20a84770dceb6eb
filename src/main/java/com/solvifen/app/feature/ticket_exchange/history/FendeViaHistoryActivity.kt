/*
 * Shows a table of ticket-to-diamond exchange records filtered by a time period, loaded page by
 * page. onCreate builds the layout, the header views in viewModel and the table in tableBinder,
 * then asks for the summary and the first page. updateState switches period and reloads, while
 * loadHistory starts the load coroutine. historyState (period, entries, loading flag, version) is
 * the state that updateState, loadHistory and updateEmptyState share, and toListItem turns each
 * response item into a table row.
 */
package com.solvifen.app.feature.ticket_exchange.history

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.wallet2.formatAmount
import app.logtable.AdapterBinding
import app.logtable.AllTimeRange
import app.logtable.DateFormatting
import app.logtable.GiftsAdapter
import app.logtable.FilterHeaderViews
import app.logtable.LogRow
import app.logtable.LogTableColumns
import app.logtable.LogTableViewHolder
import app.logtable.PeriodSelection
import app.logtable.TimeRange
import app.fendevia.history.loadFendeViaHistory
import app.fendevia.history.FendeViaHistoryHandler
import app.fendevia.history.FendeViaHistoryProvider
import app.ui.binding.SlotBinding
import app.ui.loading.LoadingOverlayHelper
import com.solvifen.app.R
import com.solvifen.app.core.network.model.FendeViaHistoryItemDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FendeViaHistoryActivity : BaseActivity() {

    internal lateinit var binding: SlotBinding
    lateinit var tableBinder: LogTableViewHolder

    /**
     * Built on first access, which is in onCreate, by invoking what FendeViaHistoryProvider(this,
     * 0) returns and casting the result to FilterHeaderViews.
     */
    private val viewModel by lazy { FendeViaHistoryProvider(this, 0)() as FilterHeaderViews }
    internal val secondaryController by lazy(FendeViaHistoryProvider(this, 1))
    internal val selectionState = GiftsAdapter()
    /**
     * Holds the current period, the loaded entries, the loading flag and the version that a
     * running load is checked against.
     */
    internal val historyState = PeriodSelection<LogRow>()

    /**
     * Keeps only the most recent load coroutine, so each new load cancels the one before it.
     */
    private var loadJob: Job? = null
    internal var isBound = false
    internal var subscription: PullRefreshController? = null
    internal var isRefreshing = false

    /**
     * Setting the same period again does nothing, so it starts no duplicate reload. For a new
     * period the old rows are dropped, the footer is hidden and the list scrolls to the top before
     * the first page of that period is requested.
     */
    fun updateState(state: TimeRange) {
        if (historyState.period == state) return

        historyState.setPeriod(state)
        selectionState.submitList(emptyList())
        tableBinder.setFooterVisible(false)
        tableBinder.recyclerView.scrollToPosition(0)
        viewModel.refreshSummary()
        loadHistory(append = false)
    }

    fun loadHistory(append: Boolean) {
        // The load goes ahead only when historyState.isComplete(append) returns true.
        if (!historyState.isComplete(append)) return

        historyState.loading = true
        // The version is captured before launching and passed to loadFendeViaHistory, so the
        // coroutine carries the version its request was made under.
        val requestVersion = historyState.version
        if (append) {
            tableBinder.setFooterVisible(true)
        }

        // Cancelling first means at most one load coroutine from this activity is running at any
        // moment.
        loadJob?.cancel(null)
        loadJob = lifecycleScope.launch { loadFendeViaHistory(append, requestVersion) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SlotBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each callback is a FendeViaHistoryHandler or FendeViaHistoryProvider instance cast to
        // the function type the receiver expects.
        viewModel.applyInsets(FendeViaHistoryHandler(this, 0) as (Int) -> Unit)
        viewModel.bindListeners(
            supportFragmentManager,
            FendeViaHistoryProvider(this, 2) as () -> Unit,
            FendeViaHistoryHandler(this, 1)
        )

        val stateViewHolder = binding.stateView
        val tableView = stateViewHolder.root
        val columns = LogTableColumns(R.string.recharge_daily, R.string.entries, R.string.recharge_all)
        val headerAdapter = AdapterBinding(
            selectionState,
            columns,
            R.string.no_recharge_records_yet
        )
        // tableBinder must be assigned before loadHistory or updateEmptyState runs, because both
        // use it.
        tableBinder = LogTableViewHolder(
            tableView,
            headerAdapter,
            FendeViaHistoryProvider(this, 3) as () -> Unit,
            FendeViaHistoryProvider(this, 4) as () -> Unit
        )
        tableBinder.bind()

        subscription = viewModel.setupRefresh(
            FendeViaHistoryProvider(this, 5) as () -> Boolean,
            FendeViaHistoryProvider(this, 6) as () -> Unit
        )
        isBound = true
        // The loading overlay covers binding.content.primary until the first load has started.
        LoadingOverlayHelper.showLoading(
            binding.content.primary
        )

        viewModel.refreshSummary()
        loadHistory(append = false)
    }

    override fun isSwipeEnabled(): Boolean = false

    override fun isEdgeToEdge(): Boolean = true

    /**
     * Example: with no entries under a period other than AllTimeRange, the contextual message, the
     * header and the placeholder are all shown. With no entries under AllTimeRange, only the
     * placeholder is shown. Once there are entries, all three are hidden.
     */
    fun updateEmptyState() {
        val isEmpty = historyState.entries.isEmpty()
        val headerVisible = isEmpty && historyState.period !is AllTimeRange

        tableBinder.setMessage(if (headerVisible) getString(R.string.ticket_exchange_history_contextual_empty) else null)
        tableBinder.setHeaderVisible(headerVisible)
        tableBinder.setPlaceholderVisible(isEmpty)
    }

    /**
     * created_at is read as a number and formatted as a timestamp. The gain is shown as "+" plus
     * the formatted diamonds_gain in green, and ticket_cost goes into the note.
     */
    fun FendeViaHistoryItemDto.toListItem(): LogRow {
        return LogRow(
            id = id,
            title = getString(R.string.use_ticket_to_exchange_diamonds),
            subtitle = DateFormatting.formatTimestamp(
                this@FendeViaHistoryActivity,
                created_at.toLong()
            ),
            mid = formatAmount(diamonds_balance_after),
            amount = getString(R.string.coins_three_args, "+", formatAmount(diamonds_gain)),
            amountColor = getColor(R.color.green_pure),
            amountNote = getString(R.string.ticket_exchange_history_tag_prefix, formatAmount(ticket_cost)),
        )
    }

    companion object {
        const val defaultFilter = 0
    }
}
