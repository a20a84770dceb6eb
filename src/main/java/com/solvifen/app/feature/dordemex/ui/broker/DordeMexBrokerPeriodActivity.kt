/*
 * Shows one broker period's page. onCreate inflates the list layout and sets a header title. It
 * wires pull-to-refresh to the view model's refresh and starts a collector bound to the activity's
 * lifecycle. It then passes the period index from the intent to the view model and loads. The view
 * model is reached from the refresh callback, onRestart and that collector, while the refresh
 * controller is released in onDestroy.
 */
package com.solvifen.app.feature.dordemex.ui.broker

import app.agency.StatusBarController
import app.broker.agency.collectPeriodLifecycle
import app.agency.applyBottomPadding
import app.agency.createPullRefresh
import app.agency.setupHeader
import android.content.res.ColorStateList
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.broker.agency.BrokerPeriodViewModel
import com.solvifen.app.R
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.ui.binding.DualViewBinding
import app.ui.binding.ImageTextRowBinding
import app.ui.binding.ListPageBinding
import android.view.View
import androidx.core.widget.NestedScrollView
import app.dispatch4.ToolbarBinding
import com.solvifen.app.core.ui.PullRefreshLayout
import kotlinx.coroutines.launch

class DordeMexBrokerPeriodActivity : BaseActivity() {

    /**
     * Obtained through viewModels(), so the same instance survives configuration changes.
     */
    val viewModel: BrokerPeriodViewModel by viewModels()

    lateinit var binding: ListPageBinding
    lateinit var statusBarController: StatusBarController
    /**
     * Nullable so onDestroy can drop it, after which the scroll listener's safe calls do nothing.
     */
    var refreshController: PullRefreshController? = null
    /** The failure count whose offline banner was last shown. */
    var updateAtState = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ListPageBinding.inflate(layoutInflater)
        setContentView(binding.view)
        val title = intent.getStringExtra("title") ?: ""
        // Both a missing extra (null turns into "") and an empty one fall back to the info_details
        // string.
        setupHeader(binding.bottomLayout as ToolbarBinding, this, title.ifEmpty { getString(R.string.info_details) }, null)
        applyBottomPadding(binding.skeletonView as NestedScrollView)

        statusBarController = StatusBarController(binding.prizeBinding as ImageTextRowBinding)
        refreshController = createPullRefresh(
            binding.refreshLayout as PullRefreshLayout, binding.skeletonView, binding.rootView, (binding.emptyBinding as DualViewBinding).root,
            viewModel::refresh,
        )
        (binding.footerBinding as View).backgroundTintList = ColorStateList.valueOf(getColor(R.color.bg_page))
        (binding.skeletonView as NestedScrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            // Pull-to-refresh only at the very top
            refreshController?.refreshLayout?.isEnabled = scrollY <= 0
        })

        // Runs in lifecycleScope, so this collector is cancelled when the activity is destroyed.
        lifecycleScope.launch { collectPeriodLifecycle(this@DordeMexBrokerPeriodActivity) }

        // Must be set before load(), and a missing extra gives index 0.
        viewModel.archivePeriodIndex = intent.getIntExtra("period_id", 0)
        viewModel.load()
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs only after onStop, so this reloads on return without a second fetch at
        // first launch.
        viewModel.refresh()
    }

    override fun onDestroy() {
        // Cancels any pending hide before the reference is dropped.
        refreshController?.cancelHide()
        refreshController = null
        super.onDestroy()
    }
}
