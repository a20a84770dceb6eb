/*
 * Shows the frame grid backed by an activity-scoped LookViewModel. onViewCreated wires the list,
 * the clear button and an optional pull-to-refresh, then collects view-model state for the view's
 * lifetime. onResume starts a load when one is due. onDestroyView drops every view reference so
 * the next view starts fresh.
 */
package app.caldelia

import com.solvifen.app.R
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.core.refresh.PullRefreshController
import app.core.refresh.RefreshConfig
import app.core.refresh.setupPullRefresh
import com.solvifen.app.core.ui.PullRefreshLayout
import kotlinx.coroutines.launch

class LookFragment : Fragment(R.layout.fragment_look) {
    /**
     * Scoped to the activity, so flags such as hasLoaded and forceRefresh survive this fragment's
     * view being recreated.
     */
    internal val viewModel: LookViewModel by activityViewModels()
    private val `adapter`: EmojiAdapter = EmojiAdapter(
        onUse = { item -> viewModel.onUseClicked(item) },
        onMoreClick = { item -> QuickAnswerManager.open(this, item) },
    )
    /**
     * Non-null only between onViewCreated and onDestroyView; the `!!` reads in the refresh lambdas
     * rely on that window.
     */
    internal var binding: AgencyPicker? = null
    private lateinit var swipeRefresh: PullRefreshLayout
    private var swipeHelper: PullRefreshController? = null
    private var pendingPosition: Int? = null
    private var emptyView: View? = null
    internal var lastRefreshMs: Long? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = AgencyPicker.bind(view)
        swipeRefresh = view.findViewById(R.id.swipeRefresh)
        emptyView = view.findViewById(R.id.emptyView)
        val emptyText: View? = view.findViewById(R.id.emptyText)
        val b = binding!!
        MathUtils.setupList(b, requireContext(), `adapter`, spacingDp = 8)
        (b.clearButton as AppCompatButton).setOnClickListener { viewModel.onClearClicked() }
        // Pull-to-refresh exists only when the layout has emptyView, and emptyText must then exist
        // too. A pull is allowed only once the list can't scroll further up.
        emptyView?.let { entry ->
            swipeHelper = setupPullRefresh(
                swipe = swipeRefresh,
                refreshContent = entry,
                refreshDots = emptyText!!,
                refreshAction = { viewModel.onRefreshRequested(0L) },
                childScrollUp = { (binding!!.recyclerView as RecyclerView).canScrollVertically(-1) },
                applyPull = { },
                config = RefreshConfig(
                    maxPullDistance = 48f,
                    refreshingHoldDistance = 34f,
                    nudgeStart = 38f,
                    nudgeEnd = 38f,
                ),
            )
        }
        viewLifecycleOwner.lifecycleScope.launch {
            StateCollector()
        }
    }

    override fun onResume() {
        super.onResume()
        with(viewModel) {
            // No new load starts while one is running. Otherwise a load runs when it is forced or
            // nothing has loaded yet; forceRefresh starts true, so the first resume always loads.
            if (isRefreshing.not() &&
                (forceRefresh || hasLoaded.not())
            ) {
                val startMs = SystemClock.uptimeMillis()
                // Read now so the coroutine uses the value seen at resume, even if the flag
                // changes before it runs.
                val shouldForce = forceRefresh
                // The view model's scope keeps the load running after this fragment pauses or
                // loses its view.
                viewModelScope.launch {
                    Tab1Loader(this@with, startMs, shouldForce, null)(this)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        swipeHelper?.cancelHide()
        swipeHelper = null
        pendingPosition = null
        emptyView = null
        (binding?.recyclerView as? RecyclerView)?.adapter = null
        binding = null
        lastRefreshMs = null
    }

    /** A frameState value: a loaded list fills the grid; a list or an error ends a pull refresh. */
    internal fun handleState(state: UiState) {
        when (state) {
            is FramesSuccess -> {
                swipeHelper?.finishRefresh()
                `adapter`.submitList(state.items)
            }
            is LoadError -> swipeHelper?.finishRefresh()
            else -> Unit
        }
    }
}
