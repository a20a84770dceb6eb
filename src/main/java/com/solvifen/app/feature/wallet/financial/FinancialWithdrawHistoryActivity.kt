/*
 * Shows a paged, period-filtered table of withdrawals and opens a detail bottom sheet for a tapped
 * row or for an ID passed in at launch. In onCreate, the filter header, table buttons and
 * pull-to-refresh all call loadWithdrawals. That method fetches one page at a time, keeping its
 * cursors and rows in paginator. renderRows turns paginator.entries into LogRow items, using
 * method and country name maps that the lookups flow keeps current. binding must be inflated
 * before sheetHost is first used, and the loading overlay shown in onCreate is removed when the
 * first load finishes.
 */
package com.solvifen.app.feature.wallet.financial

import android.os.Bundle
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.ui.binding.SlotBinding
import com.solvifen.app.core.network.model.WithdrawalDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.ui.loading.LoadingOverlayHelper
import app.logtable.AdapterBinding
import app.logtable.DateFormatting
import app.logtable.GiftsAdapter
import app.logtable.LogRow
import app.logtable.LogTableColumns
import app.logtable.LogTableViewHolder
import app.logtable.PeriodSelection
import app.logtable.TimeRange
import app.logtable.AllTimeRange
import app.logtable.FilterHeaderViews
import app.ui.util.LeadVisual
import lookup.buildCountryNames
import lookup.buildMethodNames
import app.labels.WithdrawLabels
import app.withdraw.WithdrawHistoryAction1
import app.withdraw.WithdrawHistoryViewModel
import app.withdraw.WithdrawalBundleBuilder
import java.util.Locale
import kotlin.math.abs

class FinancialWithdrawHistoryActivity : BaseActivity() {

    /**
     * Assigned at the start of onCreate; the lazy sheetHost reads binding.root, so nothing may
     * touch sheetHost before that assignment.
     */
    internal lateinit var binding: SlotBinding

    // ── Sheet host ──────────────────────────────────────────────────────
    private val sheetHost by lazy { FilterHeaderViews(this, binding.root, { paginator.period }, { true }) }

    // ── ViewModels ────────────────────────────────────────────────────────────
    internal val viewModel: WithdrawHistoryViewModel by viewModels()

    // ── State ────────────────────────────────────────────────────────────────
    private val paginator = PeriodSelection<WithdrawalDto>()
    /**
     * Holds the page request in flight; loadWithdrawals cancels it before launching another.
     */
    private var loadJob: Job? = null
    private var resultRegistration: PullRefreshController? = null
    /**
     * Despite its name, it is true only from the end of onCreate setup until the first load's
     * finally block; it marks that the startup overlay is still up.
     */
    private var isInitialized = false

    // ── Callback host ────────────────────────────────────────────────────────
    private val pickerHost by lazy { WithdrawHistoryAction1(this, 1) }

    // ── LogTable ────────────────────────────────────────────────────────────
    private val adapter = GiftsAdapter(2131165578, 0)
    internal lateinit var tableBinder: LogTableViewHolder
    /**
     * Both maps are rebuilt on each lookups emission and stay empty until the first one, so rows
     * rendered earlier get whatever WithdrawLabels returns for an unknown code.
     */
    private var methodNames: Map<String, String> = emptyMap()
    private var countryNames: Map<String, String> = emptyMap()

    override fun isEdgeToEdge(): Boolean = true

    override fun isSwipeEnabled(): Boolean = false

    private var isDetailShowing = false

    /** Persisted across activity recreation so pending withdrawal ID survives config change. */
    private var pendingWithdrawalId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SlotBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ── Wire sheet host ─────────────────────────────────────────────────
        sheetHost.applyInsets { viewModel.loadLookups() }
        // onApply reloads without forcing, while onPick goes through setFilter, which ignores a
        // period equal to the current one.
        sheetHost.bindListeners(
            fm = supportFragmentManager,
            onApply = { loadWithdrawals(forceRefresh = false) },
            onPick = { period -> setFilter(period as TimeRange) }
        )

        // ── Injected table views ─────────────────────────────────────────────
        val tv = binding.stateView
        // The cast requires stateView's root to be a ConstraintLayout and throws
        // ClassCastException otherwise.
        val tableContainer = tv.root as ConstraintLayout
        val columns = LogTableColumns(
            start = 2131887666,
            mid   = null,
            end   = 2131887663
        )

        val adapterBinding = AdapterBinding(adapter = adapter, columns = columns, emptyStringRes = 2131890558)
        // Filter clicks force a fresh first page, while sort clicks take the non-forced path,
        // which appends the next page once rows exist.
        tableBinder = LogTableViewHolder(
            root          = tableContainer,
            table         = adapterBinding,
            onFilterClick = { loadWithdrawals(forceRefresh = true) },
            onSortClick   = { loadWithdrawals(forceRefresh = false) }
        )
        tableBinder.bind()

        // ── Pull-to-refresh ─────────────────────────────────────────────────
        resultRegistration = sheetHost.setupRefresh(
            canScrollUp = { tableBinder.canScrollUp() },
            onRefresh = { loadWithdrawals(forceRefresh = true) }
        )

        // ── Sync lookups from the ViewModel ─────────────────────────────────
        lifecycleScope.launch {
            // Every lookups emission rebuilds both maps and re-renders the rows already loaded, so
            // labels update without refetching.
            viewModel.lookups.collect { lookups ->
                methodNames = buildMethodNames(lookups.methods)
                countryNames = buildCountryNames(this@FinancialWithdrawHistoryActivity, lookups.countries)
                renderRows()
            }
        }

        // Set before the first load so that load's finally block hides the overlay shown on the
        // next line.
        isInitialized = true
        LoadingOverlayHelper.showLoading(binding.content.primary)
        sheetHost.refreshSummary()
        loadWithdrawals(false)

        // Restore pending withdrawal ID from instance state, else take it from the launch intent
        pendingWithdrawalId = savedInstanceState?.getInt("pending_withdrawal_id", DEFAULT_COUNT)
            ?: intent.getIntExtra("withdrawal_id", DEFAULT_COUNT)

        // Auto-fetch and show detail for a specific withdrawal ID
        if (pendingWithdrawalId > 0) {
            // When a saved bundle exists, the intent extra is ignored even if the key is absent,
            // since getInt then returns DEFAULT_COUNT and 0 skips this block.
            val withdrawalId = pendingWithdrawalId
            lifecycleScope.launch {
                // A null result returns early and leaves pendingWithdrawalId set, so
                // onSaveInstanceState keeps it and a recreated activity tries the fetch again.
                val withdrawal = viewModel.fetchWithdrawal(withdrawalId) ?: return@launch
                pendingWithdrawalId = 0
                showWithdrawalDetail(withdrawal)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Persist pending withdrawal ID so activity recreation restores it
        outState.putInt("pending_withdrawal_id", pendingWithdrawalId)
    }

    fun setFilter(period: TimeRange) {
        // Picking the period already shown does nothing, so the same data is not cleared and
        // fetched again.
        if (paginator.period == period) return
        paginator.setPeriod(period)
        // Emptying the list here means the following loadWithdrawals(false) computes append =
        // false and requests a first page.
        adapter.submitList(emptyList())
        tableBinder.setFooterVisible(false)
        tableBinder.recyclerView.scrollToPosition(0)
        sheetHost.refreshSummary()
        loadWithdrawals(false)
    }

    /**
     * Example: after a first page has loaded, loadWithdrawals(false) from the list end gives
     * append = true and sends the stored cursors, while loadWithdrawals(true) gives append = false
     * and replaces the rows.
     */
    fun loadWithdrawals(forceRefresh: Boolean) {
        // A load without forceRefresh after rows stand is the next page (the list end asks for it).
        val append = !forceRefresh && paginator.entries.isNotEmpty()
        // Returns without any request, leaving loading untouched, when
        // paginator.isComplete(append) is false.
        if (!paginator.isComplete(append)) return
        paginator.loading = true
        // The version is read before launching, so only this request's own rows are kept.
        val page = paginator.version
        if (append) {
            tableBinder.setFooterVisible(true)
        }
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            try {
                // Cursor paging of GET financial-wallet/withdrawals, 30 rows a page (as WithdrawRepository asks).
                val withdrawals = viewModel.repository.api.getWithdrawals(30, 0, paginator.period.fromTs?.toLong(), paginator.period.toTs?.toLong(),
                    paginator.getEndOrNull(append)?.toLong(), paginator.getStartOrNull(append)?.toLong())
                // A stale response skips the row updates but still runs the finally block, which
                // clears loading, hides the footer and may hide the overlay.
                if (!paginator.isCurrent(page)) return@launch
                if (!append) paginator.entries.clear()
                paginator.entries.addAll(withdrawals.items)
                paginator.ready = withdrawals.hasMore
                // Cursors are kept only while hasMore is true; on the last page both become null
                // even if the response still carries cursor values.
                paginator.end = withdrawals.nextCursorTs?.toInt().takeIf { withdrawals.hasMore }
                paginator.start = withdrawals.nextCursorId?.toInt().takeIf { withdrawals.hasMore }
                renderRows()
            } catch (e: CancellationException) {
                // Rethrowing lets cancellation by a newer load end the coroutine instead of being
                // swallowed by the general catch below.
                throw e
            } catch (e: Exception) {
                // A failed request keeps the rows already shown; the next load can try again.
            } finally {
                paginator.loading = false
                tableBinder.setFooterVisible(false)
                updateEmptyState()
                // The first load that ends takes down the overlay shown in onCreate.
                if (isInitialized) {
                    isInitialized = false
                    LoadingOverlayHelper.hideLoading(binding.content.primary)
                }
            }
        }
    }

    fun showWithdrawalDetail(item: WithdrawalDto) {
        // The tag check stops a second sheet from opening while one is attached, for example when
        // the launch-ID fetch and a row tap coincide.
        if (supportFragmentManager.findFragmentByTag("WithdrawDetailBottomSheet") != null) return
        val lookups = viewModel.lookups.value
        // Builds the name maps from the current lookups value rather than from the cached fields.
        WithdrawalBundleBuilder.createArguments(item, buildCountryNames(this, lookups.countries), buildMethodNames(lookups.methods))
            .show(supportFragmentManager, "WithdrawDetailBottomSheet")
    }

    private fun updateEmptyState() {
        val noLogs = paginator.entries.isEmpty()
        // The header and message need both an empty list and a chosen period. With `AllTimeRange`
        // only the placeholder shows.
        val showHeader = noLogs && paginator.period !is AllTimeRange
        tableBinder.setMessage(if (showHeader) getString(2131887667) else null)
        tableBinder.setHeaderVisible(showHeader)
        tableBinder.setPlaceholderVisible(noLogs)
    }

    internal fun renderRows() {
        // Maps every loaded entry, so each call rebuilds the whole list and hands it to the
        // adapter in a single submitList.
        val items = paginator.entries.map { dto ->
            val methodName = WithdrawLabels.methodLabel(methodNames, dto.methodCode)
            val countryName = WithdrawLabels.countryLabel(countryNames, dto.countryCode)
            val title = getString(2131890649, methodName, countryName)
            val dateText = DateFormatting.formatTimestamp(this, dto.createdAt)
            val amountText = getString(
                2131890648,
                String.format(Locale.US, "%.2f", abs(dto.totalDebitCents) / 100.0)
            )
            val status = LeadVisual.buildStatusBadge(this, dto.status)
            // The row id comes from dto.id, and each row's click opens the detail sheet for its
            // own DTO.
            LogRow(
                dto.id.toLong(),
                title,
                dateText,
                null,
                amountText,
                getColor(2131100087),
                status.label,
                onClick = { showWithdrawalDetail(dto) }
            )
        }
        adapter.submitList(items)
    }

    companion object {
        /**
         * Fallback withdrawal ID when none is saved or passed; a value not above zero means no
         * detail sheet is opened.
         */
        const val DEFAULT_COUNT = 0
    }
}
