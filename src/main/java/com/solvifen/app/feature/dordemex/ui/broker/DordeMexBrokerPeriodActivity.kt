package com.solvifen.app.feature.dordemex.ui.broker

import app.agency.StatusBarController
import app.broker.agency.observePeriodActivity
import app.agency.applyBottomPadding
import app.agency.createPullRefresh
import app.agency.setupHeader
import android.content.res.ColorStateList
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.broker.agency.BrokerPeriodViewModel
import com.solvifen.app.R
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.ui.binding.ListPageBinding
import kotlinx.coroutines.launch

class DordeMexBrokerPeriodActivity : BaseActivity() {

    val viewModel: BrokerPeriodViewModel by viewModels()

    lateinit var binding: ListPageBinding
    lateinit var stateView: StatusBarController
    var refreshController: PullRefreshController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ListPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // An absent or empty title extra falls back to the generic details string.
        val title = intent.getStringExtra("title") ?: ""
        setupHeader(binding.bodyLayout, this, title.ifEmpty { getString(R.string.info_details) }, null)
        applyBottomPadding(binding.bodyCard)

        stateView = StatusBarController(binding.headerState)
        refreshController = createPullRefresh(
            binding.refreshLayout, binding.bodyCard, binding.emptyBinding, binding.topLayout.root,
            viewModel::refresh,
        )
        binding.periodCard.root.backgroundTintList = ColorStateList.valueOf(getColor(R.color.bg_page))
        binding.bodyCard.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            // Pull-to-refresh only at the very top
            refreshController?.canStartPull = scrollY <= 0
        }

        lifecycleScope.launch {
            // Collection runs only while the screen is at least STARTED and resumes on each
            // return, so stopped screens never render.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observePeriodActivity(this@DordeMexBrokerPeriodActivity)
            }
        }

        // The period id must be assigned before load() so the first request uses it; a missing
        // extra falls back to 0.
        viewModel.periodIndex = intent.getIntExtra("period_id", 0)
        viewModel.load()
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs only after the activity was stopped, so the first load in onCreate is not
        // repeated here.
        viewModel.refresh()
    }

    override fun onDestroy() {
        // The controller is nulled after release so the scroll and state callbacks that use ?. do
        // nothing during teardown.
        refreshController?.cancelHide()
        refreshController = null
        super.onDestroy()
    }
}
