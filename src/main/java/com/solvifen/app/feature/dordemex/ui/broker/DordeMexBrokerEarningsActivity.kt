/*
 * Shows a broker's earnings screen. onCreate inflates the layout, sets up the header, status bar
 * and pull-to-refresh, and turns the agent picker into a static header. It then launches a
 * collector coroutine on lifecycleScope and calls load. Later data requests go to the view model:
 * pull-to-refresh and onRestart call refresh, and scrolling near the end calls loadMore.
 */
package com.solvifen.app.feature.dordemex.ui.broker

import app.agency.applyBottomPadding
import app.agency.createPullRefresh
import app.agency.setupHeader
import app.agency.StatusBarController
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import app.broker.agency.DordeMexBrokerViewModel
import app.broker.agency.lifecycleCollectCoroutine
import com.solvifen.app.R
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import databinding.ActivityMyAgencyBrokerEarningsBinding
import kotlinx.coroutines.launch

class DordeMexBrokerEarningsActivity : BaseActivity() {

    lateinit var binding: ActivityMyAgencyBrokerEarningsBinding
    val viewModel: DordeMexBrokerViewModel by viewModels()
    lateinit var statusBarController: StatusBarController
    var pullRefresh: PullRefreshController? = null
    /** The failure count whose offline banner was last shown. */
    var failureCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyAgencyBrokerEarningsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupHeader(binding.toolbarBinding, this, getString(R.string.my_agency_broker_earnings_title), null)
        applyBottomPadding(binding.scrollView)

        // Clip the stats card to its outline
        binding.statsCard.setClipToOutline(true)

        // Status bar
        statusBarController = StatusBarController(binding.statusBar)

        // Pull-to-refresh
        pullRefresh = createPullRefresh(
            binding.pullRefresh,
            binding.scrollView,
            binding.contentLayout,
            binding.loadMoreContainer.loadMoreLayout,
            onRefresh = viewModel::refresh
        )

        // Agent picker as plain header — no navigation
        binding.userPicker.arrowIcon.visibility = View.GONE
        binding.userPicker.container.isClickable = false
        // Clearing the foreground leaves no foreground drawable, such as a press highlight, on the
        // now non-clickable container.
        binding.userPicker.container.foreground = null

        // Infinite scroll
        binding.scrollView.setOnScrollChangeListener { v:View,x:Int,y:Int,ox:Int,oy:Int ->
            val nestedScroll = v as NestedScrollView
            // This is true when the viewport's bottom edge is within half a viewport of the
            // content's end. With a viewport of 800 and content of 2400, y=1200 gives 2000 >= 2000
            // and loads more, while y=1000 gives 1800 and does not; every scroll event inside that
            // zone calls loadMore again.
            if (y + nestedScroll.height >= nestedScroll.getChildAt(0).height - nestedScroll.height / 2) {
                viewModel.loadMore()
            }
        }

        // Renders each state (EarningsCallback 3) and shows the view model's messages.
        lifecycleScope.launch { lifecycleCollectCoroutine() }
        viewModel.load()
    }

    override fun onDestroy() { pullRefresh?.cancelHide(); pullRefresh = null; super.onDestroy() }
    /**
     * Reloads each time the activity returns from being stopped, for example after another screen
     * covered it.
     */
    override fun onRestart() { super.onRestart(); viewModel.refresh() }
}
