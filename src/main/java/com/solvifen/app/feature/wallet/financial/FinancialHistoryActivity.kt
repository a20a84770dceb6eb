/*
 * Shows a paged table of wallet ledger entries that can be filtered by time period. onCreate
 * inflates the layout and checks that each required child view exists. It then builds the
 * bindings, wires the filter header and table, shows the loading overlay and starts the first
 * load. applyFilter and reload drive loading through pagingState: each request cancels the
 * previous job and launches FinancialHistoryLoader with the current version. The companion
 * extensions drop items whose ids were already seen, turn entries into LogRow items for the shared
 * adapter, and switch the empty-state message and placeholder.
 */
package com.solvifen.app.feature.wallet.financial

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.chat.message.ChatActionFunction
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.helpers.AppHelpers
import ledger.toKindStyle
import ledger.toLedgerType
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
import app.ui.binding.HeaderBinding
import app.ui.binding.SlotBinding
import app.ui.loading.LoadingOverlayHelper
import includes.LoadingOverlayBinding
import layouts.LogTableBinding
import android.view.View
import androidx.viewbinding.ViewBindings
import app.vip.center.AppUtils
import app.withdraw.ApplyHistoryCoroutine
import app.withdraw.FinancialHistoryProvider
import app.withdraw.FinancialHistoryHandler
import app.withdraw.FinancialHistoryLoader
import app.withdraw.FudWalletCounterparty
import com.solvifen.app.R
import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.core.ui.loading.LoadingOverlayView
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

public class FinancialHistoryActivity : BaseActivity() {
    lateinit var binding: SlotBinding

    val adapter = GiftsAdapter(2131165578, 0)

    /**
     * Assigned in onCreate; calling applyFilter, reload or the companion helpers before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var tableBinder: LogTableViewHolder

    val pagingState = PeriodSelection<FinancialWalletLedgerItemDto>()

    /**
     * Set to true only after onCreate has wired the views and the refresh controller.
     */
    var initialized = false

    /**
     * Holds the most recent load; reload cancels it before starting another.
     */
    var loadJob: Job? = null

    var pendingRefresh = false

    var pagingSubscription: PullRefreshController? = null

    /**
     * Keyed by the item id widened to Long, the same key bindRows uses for lookups.
     */
    val extrasById = HashMap<Long, FudWalletCounterparty>()

    /**
     * Ids already passed on by addUnseenItems; HashSet.add returning false is what filters out
     * duplicates.
     */
    val seenIds = HashSet<Int>()

    /**
     * Each holder is created on first access by a FinancialHistoryProvider with its own integer.
     * The controller's value is cast to FilterHeaderViews at every use.
     */
    val controllerHolder: Lazy<Any?> = lazy(FinancialHistoryProvider(this, 6))

    val loaderHolder: Lazy<Any?> = lazy(FinancialHistoryProvider(this, 7))

    val resultHolder: Lazy<Any?> = lazy(FinancialHistoryProvider(this, 8))

    fun applyFilter(
        period: TimeRange,
    ) {
        // Choosing the period that is already active does nothing, so no reload is started.
        if (pagingState.period != period) {
            pagingState.setPeriod(period)
            // Clears the rows, hides the footer and scrolls to the top before reloading, so rows
            // from the old period are not shown under the new filter.
            adapter.submitList(emptyList())
            tableBinder.setFooterVisible(false)
            tableBinder.recyclerView.scrollToPosition(0)
            (controllerHolder.value as FilterHeaderViews).refreshSummary()
            reload(append = false)
        }
    }

    fun reload(append: Boolean) {
        // Returns early when pagingState.isComplete(append) is false; in that case the loading
        // flag is not set and no job is launched.
        if (!pagingState.isComplete(append)) return
        pagingState.loading = true
        // Read before the coroutine starts, so the loader gets the version that was current when
        // this reload was asked for, even if pagingState changes later.
        val generation = pagingState.version
        if (append) {
            tableBinder.setFooterVisible(true)
        }
        // Cancelling first lets a newer request replace an older one that is still running.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch { FinancialHistoryLoader(this@FinancialHistoryActivity, append, generation)() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent; the root is later cast to ConstraintLayout and set as the
        // content view.
        val root = layoutInflater.inflate(R.layout.activity_financial_history, null, false)

        // Fails on the first required child view that the layout does not contain.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Most lookups only check that the view exists and has the expected type: a missing view
        // throws through missingView, and a wrong type throws ClassCastException. Their results
        // are then discarded.
        ViewBindings.findChildViewById<View>(root, 2131361882) as LinearLayout? ?: missingView(2131361882)
        ViewBindings.findChildViewById<View>(root, 2131362071) as ImageView? ?: missingView(2131362071)
        ViewBindings.findChildViewById<View>(root, 2131362085) as ImageView? ?: missingView(2131362085)
        ViewBindings.findChildViewById<View>(root, 2131362125) as ImageView? ?: missingView(2131362125)
        val firstView = ViewBindings.findChildViewById<View>(root, 2131362863) ?: missingView(2131362863)
        ViewBindings.findChildViewById<View>(root, 2131363013) as ConstraintLayout? ?: missingView(2131363013)
        val secondView = ViewBindings.findChildViewById<View>(root, 2131363019) ?: missingView(2131363019)
        val loadingView = ViewBindings.findChildViewById<View>(root, 2131363993) ?: missingView(2131363993)
        val loadingBinding = LoadingOverlayBinding.bind(loadingView)
        ViewBindings.findChildViewById<View>(root, 2131364072) as FrameLayout? ?: missingView(2131364072)
        val headerView = ViewBindings.findChildViewById<View>(root, 2131364073) ?: missingView(2131364073)
        HeaderBinding.bind(headerView)
        ViewBindings.findChildViewById<View>(root, 2131364074) as FrameLayout? ?: missingView(2131364074)
        val layout = root as ConstraintLayout
        ViewBindings.findChildViewById<View>(root, 2131364612) as PullRefreshLayout? ?: missingView(2131364612)
        val tableView = ViewBindings.findChildViewById<View>(root, 2131364661) ?: missingView(2131364661)
        val tableBinding = LogTableBinding.bind(tableView)
        ViewBindings.findChildViewById<View>(root, 2131364960) as TextView? ?: missingView(2131364960)
        ViewBindings.findChildViewById<View>(root, 2131365488) as TextView? ?: missingView(2131365488)

        // binding must be assigned before the table binder below reads binding.stateView.
        binding = SlotBinding(layout, firstView, secondView, loadingBinding, layout, tableBinding, 2)
        setContentView(layout)

        (controllerHolder.value as FilterHeaderViews).applyInsets(FinancialHistoryHandler(this, 0) as (Int) -> Unit)
        (controllerHolder.value as FilterHeaderViews).bindListeners(
            supportFragmentManager,
            FinancialHistoryProvider(this, 1) as () -> Unit,
            FinancialHistoryHandler(this, 1),
        )

        val columns = LogTableColumns(
            start = R.string.badge_style,
            mid = null,
            end = R.string.cancel,
        )
        // The adapter passed in here is the same one that applyFilter clears and bindRows fills.
        val tableState = AdapterBinding(adapter, columns, R.string.styleBadge)
        tableBinder = LogTableViewHolder(
            binding.stateView.root,
            tableState,
            FinancialHistoryProvider(this, 2) as () -> Unit,
            FinancialHistoryProvider(this, 3) as () -> Unit,
        )
        tableBinder.bind()

        // The controller returned by setupRefresh is kept in pagingSubscription.
        pagingSubscription = (controllerHolder.value as FilterHeaderViews)
            .setupRefresh(FinancialHistoryProvider(this, 4) as () -> Boolean, FinancialHistoryProvider(this, 5) as () -> Unit)
        initialized = true
        // The overlay is shown and the summary refreshed before the first non-append load, so both
        // are in place before any data arrives.
        LoadingOverlayHelper.showLoading(binding.content.primary)
        (controllerHolder.value as FilterHeaderViews).refreshSummary()
        reload(append = false)
    }

    companion object {
        const val DEFAULT_PAGE = 0

        /**
         * Keeps the order of list and also drops repeats within the list itself. For example, ids
         * [5, 7, 5] with seenIds {7} give unseen [5]. Nothing is launched when every item was
         * already seen.
         */
        fun FinancialHistoryActivity.addUnseenItems(list: List<FinancialWalletLedgerItemDto>) {
            val unseen = ArrayList<FinancialWalletLedgerItemDto>()
            for (item in list) {
                if (seenIds.add(item.id)) {
                    unseen.add(item)
                }
            }
            if (unseen.isEmpty()) return
            lifecycleScope.launch(block = ApplyHistoryCoroutine(this, unseen))
        }

        /**
         * Builds one row per entry in a snapshot of pagingState.entries, then replaces the
         * adapter's whole list.
         */
        fun FinancialHistoryActivity.bindRows() {
            val entries = pagingState.entries
            val sign = AppHelpers.snapshot(entries)
            val rows = ArrayList<LogRow>(sign.size)
            val iterator = sign.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                val isInflow = AppHelpers.isIncoming(item.direction)
                var entryDate = DateFormatting.formatTimestamp(this, item.createdAt)
                val counterparty = AppUtils.describeWalletCounterparty(
                    this,
                    item,
                    extrasById.get(item.id.toLong()),
                )
                val displayId = item.id
                val header = getString(item.toLedgerType().toKindStyle().labelKey)
                if (!counterparty.isNullOrBlank()) {
                    // The counterparty is merged into the date line only when it is not null or
                    // blank; otherwise the line shows just the date.
                    entryDate = getString(R.string.fib, entryDate, counterparty)
                }
                // The sign comes from direction, not from the sign of amountCents. For example,
                // -1234 cents gives abs 1234, divided by 100.0 is 12.34, formatted as "12.34".
                // Locale.US keeps the decimal point.
                val prefix = if (isInflow) "+" else "-"
                val absCents = abs(item.amountCents) / 100.0
                val formatedTitle = getString(R.string.fdu, prefix, String.format(Locale.US, "%.2f", absCents))
                // The amount color also follows direction: orange_bc for incoming, orange_eb
                // otherwise.
                val worldBorderWarningTime = getColor(if (isInflow) R.color.orange_bc else R.color.orange_eb)
                val data = ChatActionFunction(this, 9, item)
                rows.add(LogRow(displayId.toLong(), header, entryDate, null, formatedTitle, worldBorderWarningTime, null, onClick = data as () -> Unit))
            }
            adapter.submitList(rows as List<Any>)
        }

        fun FinancialHistoryActivity.updateEmptyState() {
            val entries = pagingState.entries
            val emptyCards = entries.isEmpty()
            // Three cases: with entries, there is no message and both header and placeholder are
            // hidden. With no entries under AllTimeRange, only the placeholder shows. With no
            // entries under any other period, the fik message, the header and the placeholder all
            // show.
            val hasPeriod = emptyCards && pagingState.period !is AllTimeRange
            val message = if (hasPeriod) {
                getString(R.string.fik)
            } else {
                null
            }
            tableBinder.setMessage(message)
            tableBinder.setHeaderVisible(hasPeriod)
            tableBinder.setPlaceholderVisible(emptyCards)
        }
    }

    override fun isEdgeToEdge(): Boolean {
        return true
    }

    override fun isSwipeEnabled(): Boolean {
        return false
    }
}
