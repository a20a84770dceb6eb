/*
 * Shows the bubble items of the shared LookViewModel in a grid with pull-to-refresh. Loads start
 * in three ways: the pull gesture launches Tab2Loader with force true, onResume launches it when
 * data is stale or not yet loaded, and a tap on an owned active item launches refreshNameStyle.
 * Results arrive through avatarState, which is collected only while the view is at least STARTED.
 * Success replaces the list, and LoadError only stops the spinner. View references are created in
 * onViewCreated and dropped in onDestroyView, while the adapter lives as long as the fragment.
 */
package app.caldelia

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.core.grid.setupGrid
import app.core.refresh.PullRefreshController
import app.core.refresh.RefreshConfig
import app.core.refresh.setupPullRefresh
import app.listener.ClickListener
import app.voice.room.BlacklistAdapter
import com.solvifen.app.R
import kotlinx.coroutines.launch

class CaldeLiaFragment2 : Fragment(R.layout.activity_agency_rules) {

    /**
     * Non-null only between onViewCreated and onDestroyView, and the !! uses rely on that.
     */
    private var binding: com.solvifen.app.databinding.ActivityAgencyRulesBinding? = null
    private lateinit var swipeRefresh: com.solvifen.app.core.ui.PullRefreshLayout
    private var refreshController: PullRefreshController? = null
    /**
     * The header's top padding before any pull; it is captured on the first pull and reset when
     * the view is destroyed.
     */
    private var paddingTopBase: Int? = null
    private var insetView: android.view.View? = null

    private var lastRefreshMs: Long? = null

    private val viewModel by activityViewModels<LookViewModel>()

    private val adapter = BlacklistAdapter { item: CaldeLiaBubbleItem ->
        val value = viewModel
        // 仅对已拥有且有效的项生效
        if (item.isOwnedActive) value.viewModelScope.launch { refreshNameStyle(value, item) }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        binding = com.solvifen.app.databinding.ActivityAgencyRulesBinding.bind(view)
        swipeRefresh = view.findViewById(R.id.swipeRefresh)
        insetView = view.findViewById(R.id.mainHeader)
        val indicator = view.findViewById<android.view.View>(R.id.pullRefreshIndicator)

        binding!!.setupGrid(requireContext(), adapter)
        val fab = binding!!.button as androidx.appcompat.widget.AppCompatButton
        fab.setOnClickListener(ClickListener(this, 2))

        // Without a mainHeader view, no pull-to-refresh is set up and refreshController stays
        // null.
        insetView?.let { inset ->
            refreshController = setupPullRefresh(
                swipe = swipeRefresh,
                refreshContent = inset,
                refreshDots = indicator,
                childScrollUp = { (binding!!.recyclerView as androidx.recyclerview.widget.RecyclerView).canScrollVertically(-1) },
                applyPull = { offset: Int ->
                    val view = insetView
                    if (view != null) {
                        val base = paddingTopBase ?: run {
                            val top = view.paddingTop
                            paddingTopBase = top
                            top
                        }
                        // Example: a base of 24 px and an offset of 30 give 54. An offset of -10
                        // is clamped to 0 and gives 24, so the header never shrinks below its
                        // base.
                        val target = base + maxOf(0, offset)
                        // Skips setPadding when the value is unchanged, which avoids a layout pass
                        // on every drag event.
                        if (view.paddingTop != target) view.setPadding(view.paddingLeft, target, view.paddingRight, view.paddingBottom)
                    }
                },
                refreshAction = {
                    val nowMs = android.os.SystemClock.uptimeMillis()
                    lastRefreshMs = nowMs
                    val value = viewModel
                    value.viewModelScope.launch(block = Tab2Loader(value, nowMs, true, null))
                },
                config = RefreshConfig(48f, 0f, 34f, 38f, 38f),
            )
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.avatarState.collect { state -> when (state) { is Success -> { swipeRefresh.isRefreshing = false; adapter.submitList(state.items) }; is LoadError -> swipeRefresh.isRefreshing = false; else -> Unit } }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val value = viewModel
        // Nothing loads while a bubble load runs; otherwise it loads when flagged stale or when
        // not yet loaded.
        if (!value.avatarRefreshing) {
            val force = value.avatarStale
            if (force || !value.avatarLoaded) {
                val reqId = android.os.SystemClock.uptimeMillis()
                value.viewModelScope.launch(block = Tab2Loader(value, reqId, force, null))
            }
        }
    }

    override fun onDestroyView() {
        refreshController?.cancelHide()
        refreshController = null
        paddingTopBase = null
        insetView = null
        lastRefreshMs = null
        (binding?.recyclerView as? androidx.recyclerview.widget.RecyclerView)?.adapter = null
        super.onDestroyView()
        binding = null
    }
}
