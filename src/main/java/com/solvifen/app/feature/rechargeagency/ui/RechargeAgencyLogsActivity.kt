package com.solvifen.app.feature.rechargeagency.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.core.refresh.BaseActivity
import app.dispatch3.DispatchAction
import app.core.refresh.PullRefreshController
import app.logtable.AdapterBinding
import app.logtable.AllTimeRange
import app.logtable.CardPagerAdapter
import app.logtable.DateFormatting
import app.logtable.FilterHeaderViews
import app.logtable.GiftsAdapter
import app.logtable.LogRow
import app.logtable.LogTableColumns
import app.logtable.PeriodSelection
import app.logtable.TimeRange
import app.recharge.agency.DelayedLoadingHide
import app.recharge.agency.LoadLedgerPage
import app.recharge.agency.LogsCallback
import app.recharge.agency.RechargeAgencyRepository
import app.recharge.agency.RechargeLedgerLabels
import app.ui.loading.LoadingOverlayHelper
import com.google.android.material.tabs.TabLayoutMediator
import com.solvifen.app.R
import com.solvifen.app.core.network.model.RechargeAgencyLedgerItemDto
import com.solvifen.app.databinding.ActivityRechargeAgencyLogsBinding
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The recharge agency's logs: two log tables in a pager, the diamond ledger (page 0) and the FUD
 * ledger (page 1), each paged by cursor 30 rows at a time (LoadLedgerPage) and filtered by the period
 * that the header's filter picks (LogsCallback). The agency wallet opens it through
 * RechargeLedgerLabels.createLogsIntent; "extra_initial_tab" (0 or 1) picks the first page shown.
 */
class RechargeAgencyLogsActivity : BaseActivity() {

    internal lateinit var binding: ActivityRechargeAgencyLogsBinding
    internal val repository by lazy { RechargeAgencyRepository(this) }
    private val header by lazy {
        FilterHeaderViews(this, binding.root, { pagings[binding.viewPager.currentItem].period }, { true })
    }
    val diamondAdapter = GiftsAdapter()
    val typedLedgerAdapter = GiftsAdapter()
    internal lateinit var pagerAdapter: CardPagerAdapter
    lateinit var pullRefresh: PullRefreshController

    /** One paging state a page, in the pager's order. */
    private val pagings = arrayOf(PeriodSelection<LogRow>(), PeriodSelection<LogRow>())
    private val pageJobs = arrayOfNulls<Job>(2)

    /** True from the first request until a load finishes; the overlay shows if it lasts 250 ms. */
    var isLoading = false

    /** Set by a pull to refresh, so that its failure is told with a toast. */
    var isManualRefresh = false

    override fun isSwipeEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRechargeAgencyLogsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        header.bindListeners(supportFragmentManager, { finish() }, LogsCallback(this, 0))
        header.applyInsets { bottomInset -> LogsCallback(this, 1)(bottomInset) }
        pagerAdapter = CardPagerAdapter(
            binding.viewPager,
            listOf(
                AdapterBinding(
                    diamondAdapter,
                    LogTableColumns(R.string.recharge_agency_logs_column_detail, R.string.recharge_agency_logs_column_balance, R.string.recharge_agency_logs_column_amount),
                    R.string.recharge_agency_logs_empty,
                ),
                AdapterBinding(
                    typedLedgerAdapter,
                    LogTableColumns(R.string.recharge_agency_logs_column_detail, R.string.recharge_agency_logs_column_balance, R.string.recharge_agency_logs_column_amount),
                    R.string.recharge_agency_logs_empty,
                ),
            ),
            LogsCallback(this, 3),
            LogsCallback(this, 2),
        )
        binding.viewPager.adapter = pagerAdapter
        // A pull refreshes the page shown once its table is at the top; the next pages load as the
        // table reaches its end (LogsCallback 2).
        pullRefresh = header.setupRefresh(
            // A page not created yet cannot scroll up.
            { pagerAdapter.vhs.get(binding.viewPager.currentItem)?.canScrollUp() ?: false },
            {
                isManualRefresh = true
                loadLogs(binding.viewPager.currentItem, false)
            },
        )
        TabLayoutMediator(binding.tabs, binding.viewPager) { tab, index ->
            tab.setText(if (index == 0) R.string.recharge_agency_logs_tab_diamonds else R.string.recharge_agency_logs_tab_fud)
        }.attach()
        val initialTab = intent.getIntExtra("extra_initial_tab", DEFAULT_PAGE).coerceIn(0, 1)
        binding.viewPager.setCurrentItem(initialTab, false)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                header.refreshSummary()
                // A page loads the first time it is shown.
                if (!pagings[position].loaded) loadLogs(position, false)
            }
        })
        header.refreshSummary()
        isLoading = true
        lifecycleScope.launch { DelayedLoadingHide(this@RechargeAgencyLogsActivity).run() }
        loadLogs(initialTab, false)
    }

    /**
     * Loads a page's first page again, or with [loadMore] its next one; a first-page load replaces one
     * that is running, a next-page load waits for it and needs a cursor.
     */
    fun loadLogs(index: Int, loadMore: Boolean) {
        val paging = pagings[index]
        if (loadMore) {
            if (!paging.isComplete(true)) return
            pagerAdapter.setChecked(index, true)
        } else {
            paging.invalidate()
        }
        paging.loading = true
        pageJobs[index]?.cancel()
        pageJobs[index] = lifecycleScope.launch { LoadLedgerPage(index, this@RechargeAgencyLogsActivity, paging, loadMore, paging.version).run() }
    }

    /** Shows the current page's rows of [range]; picking the range already shown does nothing. */
    fun applyTimeRange(range: TimeRange) {
        val index = binding.viewPager.currentItem
        val paging = pagings[index]
        if (paging.period == range) return
        paging.setPeriod(range)
        (if (index == 0) diamondAdapter else typedLedgerAdapter).submitList(emptyList())
        pagerAdapter.setChecked(index, false)
        pagerAdapter.vhs[index]?.recyclerView?.scrollToPosition(0)
        header.refreshSummary()
        loadLogs(index, false)
    }

    /** An empty filtered period shows the placeholder and the empty note; an empty all-time list does not. */
    fun renderTab(index: Int, paging: PeriodSelection<LogRow>) {
        val listEmpty = paging.entries.isEmpty()
        val isEmpty = listEmpty && paging.period !is AllTimeRange
        pagerAdapter.setSubtitle(index, if (isEmpty) getString(R.string.common_empty) else null)
        pagerAdapter.setPlaceholder(index, isEmpty)
        pagerAdapter.setHighlighted(index, listEmpty)
    }

    /** Ends the first load's wait: the overlay goes, whichever page's load finished. */
    fun onLoadFinished() {
        isLoading = false
        LoadingOverlayHelper.hideLoading(binding.loadingLayout.loadingOverlay)
    }

    /**
     * One ledger entry as a log row: who or what it concerns, its time, the balance after it and the
     * signed amount (a "credit" adds, anything else takes away, as the transaction detail reads it);
     * a tap opens that detail.
     */
    internal fun toLedgerRow(item: RechargeAgencyLedgerItemDto): LogRow {
        val credit = item.direction.equals("credit", ignoreCase = true)
        val numbers = NumberFormat.getIntegerInstance(Locale.US)
        val title = RechargeLedgerLabels.describeLedgerItem(this, item).ifBlank { getString(R.string.recharge_agency_summary_unknown) }
        return LogRow(
            id = item.id,
            title = title,
            subtitle = DateFormatting.formatTimestamp(this, item.created_at),
            mid = numbers.format(item.available_after),
            amount = getString(R.string.amount, if (credit) "+" else "-", numbers.format(abs(item.amount))),
            amountColor = getColor(if (credit) R.color.wallet_diamond_history_color_incoming else R.color.wallet_diamond_history_color),
            // A tap opens the entry's transaction detail sheet.
            onClick = { DispatchAction(item, 3, this)() },
        )
    }

    companion object {
        const val DEFAULT_PAGE = 0
    }
}
