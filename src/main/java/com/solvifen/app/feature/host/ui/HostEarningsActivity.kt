/*
 * Shows a host's earnings list for a chosen date range and keeps the list and the date filter in
 * step with HostEarningsViewModel. onCreate builds an EarningsAccessor around the layout binding,
 * the adapter and the ViewModel's reload and next-page calls, and its setup returns the date
 * filter. Range picks from that filter reach the ViewModel through setRange. A first load starts
 * only when the ViewModel has no range yet. Two collectors then render each list state and push
 * each requested range back into the filter.
 */
package com.solvifen.app.feature.host.ui

import app.core.refresh.BaseActivity
import app.mirolix.EarningsAccessor
import app.mirolix.HostEarningsClickAction
import app.mirolix.EarningsDateFilter
import app.mirolix.MiroLixAdapter
import app.mirolix.HostEarningsViewModel
import app.mirolix.HostRange
import app.mirolix.DateRangePreset
import app.util4.ImageLoader
import files.WithdrawSelectionBinding
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import java.time.LocalDate

class HostEarningsActivity : BaseActivity() {
    override fun isSwipeEnabled(): Boolean = false

    internal val viewModel: HostEarningsViewModel by viewModels()

    /**
     * Null until onCreate assigns it, so the state collector calls render through a safe call.
     */
    private var listController: EarningsAccessor? = null
    private var dateFilter: EarningsDateFilter? = null
    /**
     * Holds the last range that rangeRequestView emitted; the collector in onCreate writes it.
     */
    internal var selectedRange: HostRange? = null

    /**
     * The earnings list's MiroLixAdapter, with its callbacks: retry, next page, and the supporters for the empty state's button and the
     * supporters row (the earnings rows open nothing).
     */
    val adapter = MiroLixAdapter(
        { viewModel.reload() },
        { viewModel.loadNextPage() },
        onEmptyAction = { HostEarningsClickAction(this, 2)() },
        onSupporters = { HostEarningsClickAction(this, 2)() }
    )

    internal lateinit var binding: WithdrawSelectionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bound = WithdrawSelectionBinding.inflate(layoutInflater)
        binding = bound
        setContentView(bound.root)

        val controller = EarningsAccessor(
            this,
            root = binding,
            calendarTitleRes = 2131887284,
            adapter = adapter,
            refreshPage = viewModel::reload,
            loadMorePage = viewModel::loadNextPage
        )
        listController = controller

        // The date filter gets a supplier for today's date, a retry that reloads, and setRange for
        // new picks; the returned filter is kept so later range emissions can be bound into it.
        dateFilter = controller.setup(
            ::today,
            { viewModel.reload() },
            viewModel::setRange
        )

        // Without a chosen range, restore the saved one or fall back to the last seven days.
        val preset = ImageLoader.rangeForPreset(
            DateRangePreset.LAST_7,
            LocalDate.now()
        )
        val now = LocalDate.now()
        // The ViewModel outlives a configuration change, so a recreated activity skips this block
        // and keeps its loaded range. A fresh one prefers the range rebuilt from savedState and
        // uses the seven-day preset only when that yields null.
        if (viewModel.range == null) {
            val restored = ImageLoader.rangeFromState(viewModel.savedState, now)
            viewModel.load(restored ?: preset, false)
        }

        lifecycleScope.launch {
            // Every emitted state is rendered; the collection runs until lifecycleScope is
            // cancelled when the activity is destroyed.
            viewModel.state.collect { state -> listController?.render(state) }
        }
        lifecycleScope.launch {
            viewModel.rangeRequestView.collect { range ->
                selectedRange = range
                // Binding each emitted range makes the filter show whatever range the ViewModel
                // last requested, including the one set by the first load.
                dateFilter?.bind(range)
            }
        }
    }

    /**
     * Passed as a function reference, so the filter reads the date each time it asks instead of a
     * date captured at creation.
     */
    private fun today(): LocalDate = LocalDate.now()

    /**
     * Reloads the earnings when the last load failed.
     */
    override fun onContentReady() {
        if (viewModel.state.value.failed) viewModel.reload()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
