/*
 * Builds the members screen: it inflates the view binding, sets up the toolbar, bottom padding,
 * status banner, pull-to-refresh and search box, then starts collecting UI state before asking the
 * view model to load. User input reaches the view model through refresh, search, range selection
 * and the QA/DIAMOND estimate choice. The subtitle view's rotation is shared state: the range
 * toggle and the subtitle's own click handler both write it, and the subtitle handler reads it to
 * decide which estimate to pick. Returning from the stopped state refreshes the data again.
 */
package com.solvifen.app.feature.dordemex.ui.members

import android.os.Bundle
import androidx.activity.viewModels
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.R
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import databinding.ActivityDordemexMembersBinding
import app.dispatch4.ComponentHolder
import app.dispatch4.ToolbarBinding
import app.ui.binding.DualViewBinding
import app.ui.binding.ImageTextRowBinding
import com.solvifen.app.core.ui.PullRefreshLayout
import ui.StatusBannerBinding
import app.agency.StatusBarController
import app.agency.applyBottomPadding
import app.agency.bindTextInput
import app.agency.createPullRefresh
import app.agency.setStartDrawable
import app.agency.setupHeader
import kotlinx.coroutines.launch
import app.dordemex.DordeMexMembersPage
import app.dordemex.DordeMexMembersViewModel
import app.dordemex.CollectStartedCoroutine
import app.agency.ScreenState
import app.agency.archive.EarningsCallback

class DordeMexMembersActivity : BaseActivity() {

    internal val viewModel: DordeMexMembersViewModel by viewModels()
    lateinit var binding: ActivityDordemexMembersBinding

    /**
     * Nullable page; nothing in this class sets it.
     */
    internal var membersPager: DordeMexMembersPage? = null
    /** The failure count whose offline banner was last shown. */
    var lastFailureCount = 0
    /**
     * Created in onCreate around the binding's tabs view.
     */
    var statusBarController: StatusBarController? = null
    /**
     * Kept so onDestroy can cancel the pending hide and drop the reference.
     */
    var refreshHandle: PullRefreshController? = null
    /**
     * Last vertical scroll offset reported by the scroll listener; starts at DEFAULT_FLAG, which
     * is 0.
     */
    private var savedPosition: Int = DEFAULT_FLAG

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDordemexMembersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Toolbar
        val activityTitle = getString(R.string.dordemex_members_activity_title)
        setupHeader(
            header = binding.footer as ToolbarBinding,
            activity = this,
            title = activityTitle,
            onAction = null
        )

        // Scroll view setup
        applyBottomPadding(
            scroll = binding.scrollView as NestedScrollView
        )

        // Tabs initialization
        statusBarController = StatusBarController(binding.tabs as StatusBannerBinding)
        (binding.statsRow as ImageTextRowBinding).root.setPadding(0, 0, 0, 0)

        // Pull-to-refresh initialization
        refreshHandle = createPullRefresh(
            swipe = binding.refreshLayout as PullRefreshLayout,
            scroll = binding.scrollView as NestedScrollView,
            content = binding.infoRow,
            dots = (binding.detailsRow as DualViewBinding).root,
            onRefresh = viewModel::refresh
        )

        // Search bar
        bindTextInput(
            holder = ComponentHolder.bindSearchBox(binding.pager),
            hint = getString(R.string.dordemexMembersSearchHint),
            initial = viewModel.query.value.text,
            onQuery = viewModel::search
        )

        // Subtitle style
        setStartDrawable(
            view = binding.subtitle,
            iconRes = R.drawable.rs_greendot,
            sizeDp = 14f,
            tintColor = R.color.Green
        )

        val rangeToggle = binding.title as TextView
        rangeToggle.setOnClickListener {
            // Any label other than exactly "This Week" falls to the else branch, so an initial
            // label such as "This Month" switches to WEEK on the first tap.
            when (rangeToggle.text.toString()) {
                "This Week" -> {
                    rangeToggle.text = "This Month"
                    // Setting the subtitle rotation here also changes what the next subtitle tap
                    // does: after switching to MONTH the rotation is 180f, so that tap picks
                    // DIAMOND and resets it to 0f.
                    binding.subtitle.rotation = 180f
                    viewModel.selectRange(MembersRange.MONTH)
                }
                else -> {
                    rangeToggle.text = "This Week"
                    binding.subtitle.rotation = 0f
                    viewModel.selectRange(MembersRange.WEEK)
                }
            }
        }

        binding.subtitle.setOnClickListener {
            // Rotation is only ever set to 0f or 180f in this class, so an exact float comparison
            // acts as a two-state flag.
            if (binding.subtitle.rotation != 180f) {
                binding.subtitle.rotation = 180f
                viewModel.selectQaDiamond(MembersIncomeEstimate.QA)
            } else {
                binding.subtitle.rotation = 0f
                viewModel.selectQaDiamond(MembersIncomeEstimate.DIAMOND)
            }
        }

        // Remember the current scroll offset
        (binding.scrollView as NestedScrollView).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                savedPosition = scrollY
            }
        )

        // Observe UI state
        lifecycleScope.launch {
            // The collector is launched before viewModel.load() so states emitted by the first
            // load can be collected.
            CollectStartedCoroutine(this@DordeMexMembersActivity).run()
        }

        // Runs on every onCreate, including recreation, so data is reloaded whenever the activity
        // is rebuilt.
        viewModel.load()
    }

    /** Shows each state of the members page (EarningsCallback 12); LoadMembersCoroutine collects the view model's states into it. */
    internal suspend fun render(state: ScreenState<DordeMexMembersPage>) = EarningsCallback(this, 12).emit(state)

    override fun onDestroy() {
        // Cancelled before super.onDestroy so no deferred hide runs against a destroyed view
        // hierarchy.
        refreshHandle?.cancelHide()
        refreshHandle = null
        super.onDestroy()
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs only after the activity was stopped, so data is refreshed when the user
        // comes back to the screen, not on first launch.
        viewModel.refresh()
    }

}
