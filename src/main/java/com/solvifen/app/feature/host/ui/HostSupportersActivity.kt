package com.solvifen.app.feature.host.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.refresh.BaseActivity
import app.mirolix.DateRangePreset
import app.mirolix.HostScreenChrome
import app.mirolix.HostSupportersObserver
import app.mirolix.HostSupportersStartCollector
import app.mirolix.MiroLixStatsViewModel
import app.mirolix.RangeChips
import app.mirolix.SupportersAdapter
import app.mirolix.SupportersActivityFunction
import app.util4.ImageLoader
import com.solvifen.app.R
import java.time.LocalDate
import kotlinx.coroutines.launch

/**
 * The host center's supporters: who sent the host gifts in a date range, and how much. The earnings
 * screen opens it with its range as "hc_range_kind" (the preset's name), "hc_range_from" and
 * "hc_range_to" (epoch days); the extras reach the view model's SavedStateHandle, from which the range
 * is read back. The state is rendered by HostSupportersStartCollector and the one-off events handled by
 * HostSupportersObserver, both while the screen is started.
 */
class HostSupportersActivity : BaseActivity() {

    /** SupportersActivityFunction's kinds: 1 the store, 0 the factory, 2 the creation extras. */
    val viewModel: MiroLixStatsViewModel by ViewModelLazy(
        MiroLixStatsViewModel::class,
        { SupportersActivityFunction(this, 1)() as ViewModelStore },
        { SupportersActivityFunction(this, 0)() as ViewModelProvider.Factory },
        { SupportersActivityFunction(this, 2)() as CreationExtras }
    )

    /** The pull-to-refresh, the preset chips and the supporters list that EarningsCallback kind 18 renders into. */
    lateinit var chrome: HostScreenChrome
    lateinit var chips: RangeChips
    val paginator = SupportersAdapter { viewModel.refresh() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host_supporters)
        findViewById<View>(R.id.host_supporters_back).setOnClickListener { finish() }
        chrome = HostScreenChrome(findViewById(R.id.host_supporters_refresh)) { viewModel.refresh() }
        chips = RangeChips(
            mapOf(
                DateRangePreset.TODAY to findViewById<TextView>(R.id.host_supporters_range_today),
                DateRangePreset.LAST_7 to findViewById<TextView>(R.id.host_supporters_range_7),
                DateRangePreset.LAST_30 to findViewById<TextView>(R.id.host_supporters_range_30),
            ),
            viewModel::selectRange,
        )
        findViewById<RecyclerView>(R.id.host_supporters_list).apply {
            layoutManager = LinearLayoutManager(this@HostSupportersActivity)
            adapter = paginator
        }
        // The range the earnings screen handed over, else the view model's own (the last seven days).
        val range = ImageLoader.rangeFromState(viewModel.savedState, LocalDate.now()) ?: viewModel.state.value.range
        viewModel.selectRange(range)
        lifecycleScope.launch(block = HostSupportersStartCollector(this))
        lifecycleScope.launch(block = HostSupportersObserver(this))
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
