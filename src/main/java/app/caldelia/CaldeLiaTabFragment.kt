/*
 * Shows the user's name styles from the shared LookViewModel in a grid with pull-to-refresh. It is
 * set up as in CaldeLiaFragment2 but loads through loadNameStyles and nameStyleState. A pull calls
 * loadNameStyles with force true. onResume calls it when nameStyleLoading is set, which
 * ActiveTabTracker does on a session change, or when name styles are not ready. LoadSuccess hands
 * its items to submitNameStyles, and both LoadSuccess and LoadError stop the refresh spinner. View
 * references live from onViewCreated to onDestroyView.
 */
package app.caldelia

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.core.grid.setupGrid
import app.core.refresh.PullRefreshController
import app.core.refresh.RefreshConfig
import app.core.refresh.setupPullRefresh
import app.listener.ClickListener
import app.voice.room.BlacklistAdapter
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.databinding.ActivityAgencyRulesBinding
import kotlinx.coroutines.launch

/**
 * 我的装扮 Tab3
 */
class CaldeLiaTabFragment : Fragment(R.layout.activity_agency_rules) {

    internal var binding: ActivityAgencyRulesBinding? = null
    private lateinit var swipeRefresh: PullRefreshLayout
    private var refreshController: PullRefreshController? = null
    /**
     * The header's top padding before any pull; it is set on the first pull and reset when the
     * view is destroyed.
     */
    var paddingTopBase: Int? = null

    var insetView: View? = null
    /**
     * Time of the last pull refresh, which is also passed as that load's request id; it is null
     * after the view is destroyed.
     */
    internal var lastRefreshMs: Long? = null

    val viewModel by activityViewModels<LookViewModel>()

    /**
     * The user's name styles; a tap wears the style (CaldeLiaItemLambda ignores styles that are
     * not owned and active).
     */
    private val adapter = BlacklistAdapter(CaldeLiaItemLambda(this, 1))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = ActivityAgencyRulesBinding.bind(view)
        swipeRefresh = view.findViewById(R.id.swipeRefresh)
        insetView = view.findViewById(R.id.mainHeader)
        val indicator = view.findViewById<View>(R.id.pullRefreshIndicator)

        binding!!.setupGrid(requireContext(), adapter)
        val fab = binding!!.button as AppCompatButton
        fab.setOnClickListener(ClickListener(this, 7))

        // The pull offset adds to the header's base top padding but never goes below it: a base of
        // 16 with an offset of 40 gives 56, and a negative offset leaves 16. The gesture goes to
        // the list while the list can still scroll up.
        insetView?.let { inset -> refreshController = setupPullRefresh(swipeRefresh, inset, indicator, { (binding!!.recyclerView as RecyclerView).canScrollVertically(-1) }, { offset -> val view = insetView; if (view != null) { val base = paddingTopBase ?: run { val top = view.paddingTop; paddingTopBase = top; top }; val target = base + maxOf(0, offset); if (view.paddingTop != target) view.setPadding(view.paddingLeft, target, view.paddingRight, view.paddingBottom) } }, {
            val nowMs = SystemClock.uptimeMillis()
            lastRefreshMs = nowMs
            val value = viewModel
            value.viewModelScope.launch { loadNameStyles(value, nowMs, true) }
        }, RefreshConfig(48f, 0f, 34f, 38f, 38f)) }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // repeatOnLifecycle cancels this collection when the view drops below STARTED and
                // restarts it when the view returns.
                viewModel.nameStyleState.collect { state -> when (state) { is LoadSuccess -> { swipeRefresh.isRefreshing = false; adapter.submitNameStyles(state.items) }; is LoadError -> swipeRefresh.isRefreshing = false; else -> Unit } }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val value = viewModel
        // The reload is skipped while one runs; otherwise it runs when a reload was flagged or name
        // styles are not yet ready.
        if (!value.nameStyleRefreshing) {
            val force = value.nameStyleLoading
            if (force || !value.nameStyleReady) {
                val reqId = SystemClock.uptimeMillis()
                value.viewModelScope.launch { loadNameStyles(value, reqId, force) }
            }
        }
    }

    override fun onDestroyView() {
        refreshController?.cancelHide()
        refreshController = null
        paddingTopBase = null
        insetView = null
        lastRefreshMs = null
        (binding?.recyclerView as? RecyclerView)?.adapter = null
        super.onDestroyView()
        binding = null
    }
}
