/*
 * Lists a broker's members with a search box, a date-range picker on the title, an amber VIP badge
 * and paging. onCreate connects the header, status bar, pull-to-refresh, search, title picker and
 * infinite scroll to BrokerMembersViewModel, then launches the collector coroutine and calls load.
 * Pull-to-refresh and onRestart call refresh. openInviteSheet opens DordeMexInviteActivity,
 * guarded by a shared click throttle.
 */
package com.solvifen.app.feature.dordemex.ui.broker

import app.agency.applyBottomPadding
import app.agency.bindTextInput
import app.agency.createPullRefresh
import app.agency.setStartDrawable
import app.agency.setupHeader
import app.agency.StatusBarController
import android.content.res.ColorStateList
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import app.broker.agency.CollectWhileStartedCoroutine
import app.click.ClickThrottle
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity
import android.view.View
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import app.broker.agency.BrokerMembersViewModel
import com.solvifen.app.R
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import databinding.ActivityMyAgencyBrokerMembersBinding
import kotlinx.coroutines.launch

class DordeMexBrokerMembersActivity : BaseActivity() {

    lateinit var binding: ActivityMyAgencyBrokerMembersBinding
    val viewModel: BrokerMembersViewModel by viewModels()
    lateinit var statusBarController: StatusBarController
    var pullRefresh: PullRefreshController? = null
    /** The failure count whose offline banner was last shown. */
    var updateAtState = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyAgencyBrokerMembersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupHeader(binding.toolbarBinding, this, getString(R.string.my_agency_broker_members_title), null)
        applyBottomPadding(binding.scrollView)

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
        // Search box
        bindTextInput(binding.searchBinding, getString(R.string.member_id), viewModel.query.value.text, onQuery = viewModel::search)
        // The down-arrow start drawable in yellow marks the title as the trigger for the
        // date-range picker set up just below.
        setStartDrawable(
            binding.titleText,
            R.drawable.ic_arrow_down,
            14f,
            R.color.f_yellow
        )
        binding.titleText.setOnClickListener {
            // The picker receives the currently selected agent name, and the chosen start and end
            // are passed straight to onDateRangeChanged.
            AgencyDateRangePicker.show(this, viewModel.selectedAgentName.value) { s, e -> viewModel.onDateRangeChanged(s, e) }
        }

        // VIP badge in amber tone
        val badgeText = getString(R.string.broker_vip_badge)
        val badgeRoot = binding.actionSection.root
        val context = badgeRoot.context
        badgeRoot.setBackgroundResource(R.drawable.bg_badge_amber)
        val badgeIcon = binding.actionSection.icon
        badgeIcon.setImageResource(R.drawable.ic_amber_star)
        badgeIcon.imageTintList = ColorStateList.valueOf(context.getColor(R.color.badge_amber_icon))
        val badgeLabel = binding.actionSection.label
        badgeLabel.setTextColor(context.getColor(R.color.badge_amber_text))
        badgeLabel.text = badgeText

        // Infinite scroll
        binding.scrollView.setOnScrollChangeListener { v:View,x:Int,y:Int,ox:Int,oy:Int ->
            val nestedScroll = v as NestedScrollView
            // This uses the same rule as the earnings screen. loadMore runs while the viewport's
            // bottom is within half a viewport height of the content's end, and it runs again on
            // each scroll event in that zone.
            if (y + nestedScroll.height >= nestedScroll.getChildAt(0).height - nestedScroll.height / 2) {
                viewModel.loadMore()
            }
        }

        lifecycleScope.launch { CollectWhileStartedCoroutine(this@DordeMexBrokerMembersActivity) }
        viewModel.load()
    }

    override fun onDestroy() { pullRefresh?.cancelHide(); pullRefresh = null; super.onDestroy() }
    /**
     * Refreshes whenever the screen returns from being stopped, for example when coming back from
     * the invite screen.
     */
    override fun onRestart() { super.onRestart(); viewModel.refresh() }

    /** The empty list's invite button: the broker's invite screen. */
    fun openInviteSheet() {
        val now = SystemClock.elapsedRealtime()
        // ClickThrottle.lastClickTime is shared state, so a tap within 600 ms of the last recorded
        // click is dropped. If the last click was at 10,000, a tap at 10,450 is ignored and a tap
        // at 10,600 opens the screen. elapsedRealtime is monotonic, so wall-clock changes do not
        // affect it.
        if (now - ClickThrottle.lastClickTime >= 600L) {
            ClickThrottle.lastClickTime = now
            // Passes role=broker to the invite screen as an Intent extra.
            startActivity(Intent(this, DordeMexInviteActivity::class.java).putExtra("role", "broker"))
        }
    }
}
