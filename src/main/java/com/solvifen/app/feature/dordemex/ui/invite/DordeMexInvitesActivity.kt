/*
 * Shows a scrolling list of agency invites and leaves loading, refreshing and paging to
 * DordeMexInvitesViewModel. onCreate inflates the binding and sets up the header, bottom padding,
 * status bar and pull-to-refresh controllers. It then starts collectOnStart and finally calls
 * viewModel.load. Scrolling down to the bottom asks for the next page, and coming back to the
 * screen refreshes it.
 */
package com.solvifen.app.feature.dordemex.ui.invite

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import com.solvifen.app.R
import com.solvifen.app.core.network.model.DordeMexInviteStatus
import databinding.ActivityMyAgencyInvitesBinding
import dordemex.invite.DordeMexInvitesViewModel
import dordemex.invite.ActivityAction
import dordemex.invite.collectOnStart
import agency.AgencyRole
import kotlinx.coroutines.launch
import app.agency.StatusBarController
import app.agency.DateFormats
import app.agency.applyBottomPadding
import app.agency.createPullRefresh
import app.agency.setupHeader

/** Screen listing the agency's invites with pull-to-refresh. */
class DordeMexInvitesActivity : BaseActivity() {

    val viewModel: DordeMexInvitesViewModel by viewModels()
    /**
     * This is evaluated lazily on first access; the cast throws ClassCastException if invoke()
     * returns anything other than an AgencyRole.
     */
    val role by lazy { ActivityAction(this, 0).invoke() as AgencyRole }
    lateinit var binding: ActivityMyAgencyInvitesBinding
    lateinit var statusBarController: StatusBarController
    var refreshController: PullRefreshController? = null
    /**
     * Holds the previous vertical offset so the scroll listener can tell whether the list is
     * moving down.
     */
    private var lastScrollY = 0
    /** The failure count whose offline banner was last shown (EarningsCallback 10 shows it once per new count). */
    var lastShownError = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyAgencyInvitesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupHeader(binding.toolbarBinding, this, getString(R.string.my_agency_manage_invites), null)
        applyBottomPadding(binding.scrollView)

        statusBarController = StatusBarController(binding.footerSlot)

        refreshController = createPullRefresh(
            swipe = binding.pullRefreshLayout,
            scroll = binding.scrollView,
            content = binding.emptyState,
            dots = binding.statsBar.root,
            onRefresh = viewModel::refresh
        )

        // The number 30 both picks the plural form and, once formatted, fills the string's
        // placeholder.
        binding.statsTitle.text = resources.getQuantityString(
            R.plurals.my_agency_invite_stats,
            30,
            DateFormats.formatAmount(30L)
        )

        // Requests the next page once the list is scrolled down to its end
        binding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, _, scrollY, _, _ ->
            if (scrollY > lastScrollY && !view.canScrollVertically(1)) {
                viewModel.loadNextPage()
            }
            // This runs on every scroll event. For example, moving from 380 to 400 at the bottom
            // loads a page, but moving from 400 back to 390 does not.
            lastScrollY = scrollY
        })

        // Runs in lifecycleScope, so collection is cancelled with the activity, and it starts
        // before load() is called.
        lifecycleScope.launch { collectOnStart() }

        viewModel.load()
    }

    override fun onRestart() {
        super.onRestart()
        // Refreshes each time the activity returns after being stopped.
        viewModel.refresh()
    }

    override fun onDestroy() {
        // Cancels any pending hide before the controller reference is dropped.
        refreshController?.cancelHide()
        refreshController = null
        super.onDestroy()
    }

    companion object {
        /**
         * The null comes first, so index 1 is PENDING and index 4 is EXPIRED.
         */
        val statusFilters = listOf(
            null,
            DordeMexInviteStatus.PENDING,
            DordeMexInviteStatus.ACCEPTED,
            DordeMexInviteStatus.REJECTED,
            DordeMexInviteStatus.EXPIRED
        )
    }
}
