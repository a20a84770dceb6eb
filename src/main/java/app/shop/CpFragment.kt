/*
 * Shows a two-column grid of catalog items from CpCatalogRepository, with a retry button and, when
 * the layout has a refresh header, a pull-to-refresh controller. onViewCreated binds the views and
 * wires the grid and controls, and onResume calls loadCpList each time the fragment resumes.
 * loadCpList runs in the view lifecycle scope, switches the progress, empty and retry views around
 * fetchCatalogItems, and its finally block calls cancelPendingRequest to end a waiting refresh
 * animation. binding is null outside the view's lifetime, so each step after a suspension reads it
 * again.
 */
package app.shop

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.chat2.ClickDispatcher
import app.core.refresh.PullRefreshController
import app.core.refresh.RefreshConfig
import app.core.refresh.setupPullRefresh
import app.coroutine.CpCatalogRepository
import app.vip.center.ActionDispatcher2
import app.voice.room.BlacklistAdapter
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import app.core.refresh.NoOverscrollEdgeEffectFactory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class CpFragment : Fragment(R.layout.fragment_svip_list) {
    /**
     * Set in onViewCreated and cleared in onDestroyView; while it is null, loadCpList returns
     * early and the finally block's safe calls do nothing.
     */
    internal var binding: FragmentSvipListBinding? = null
    internal lateinit var swipeRefresh: PullRefreshLayout
    internal var refreshController: PullRefreshController? = null
    internal var pendingPosition: Int? = null
    internal var emptyView: View? = null
    /**
     * Id of the refresh whose animation is still waiting; only a matching id passed to
     * cancelPendingRequest clears it.
     */
    internal var pendingRequestId: Long? = null

    /**
     * Built on first access, so the repository is not created until the first load or refresh uses
     * it.
     */
    internal val viewModel: CpCatalogRepository by lazy(CpFragmentAction<CpCatalogRepository>(this, 2))
    internal val adapter = BlacklistAdapter(ActionDispatcher2(this, 18), '\u0000')

    // Ends the pull-to-refresh animation once the request that started it has finished.
    internal fun cancelPendingRequest(requestId: Long) {
        // The field is read once so the null check and the comparison see the same value; an
        // absent or different id leaves the animation running.
        val pending = pendingRequestId
        if (pending != null && requestId == pending) {
            pendingRequestId = null
            refreshController?.cancelHide()
        }
    }

    internal fun loadCpList() {
        viewLifecycleOwner.lifecycleScope.launch {
            // requestId is always 0, so isRefresh is true only when pendingRequestId is 0.
            // Example: pendingRequestId 0 with 3 items shown hides the progress bar; any other
            // case shows it.
            val requestId = 0L
            val b = binding ?: return@launch
            val isRefresh = pendingRequestId == requestId
            val hasItems = adapter.items.size > 0
            b.progress.visibility = if (isRefresh && hasItems) View.GONE else View.VISIBLE
            b.emptyLayout.visibility = View.GONE
            try {
                val list = viewModel.fetchCatalogItems()
                // Read again after the suspending fetch, because the view may have been destroyed
                // while waiting.
                val current = binding ?: return@launch
                adapter.submitItems(list)
                current.recycler.visibility = View.VISIBLE
                current.emptyLayout.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                // An empty result shows the empty_frame_rain text in the visible empty layout; a
                // non-empty one sets the hint text on the hidden layout.
                current.emptyText.setText(if (list.isEmpty()) R.string.empty_frame_rain else R.string.cp_list_hint)
                current.retryButton.visibility = View.GONE
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val current = binding ?: return@launch
                val context = context
                // With items already on screen the list is kept and the error appears only as a
                // centred toast; with none, the message fills the empty layout and retry is
                // offered.
                if (adapter.items.size > 0) {
                    current.recycler.visibility = View.VISIBLE
                    current.emptyLayout.visibility = View.GONE
                    if (context != null) {
                        val message = e.message ?: getString(R.string.error_unknown)
                        val toast = Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                } else {
                    current.emptyLayout.visibility = View.VISIBLE
                    current.recycler.visibility = View.GONE
                    current.emptyText.text = e.message ?: getString(R.string.error_unknown)
                    current.retryButton.visibility = View.VISIBLE
                }
            } finally {
                // Runs after success, failure, cancellation and the early returns alike, so the
                // spinner never stays visible.
                binding?.progress?.visibility = View.GONE
                // Passes 0, so the refresh animation ends only if the pending id is also 0.
                cancelPendingRequest(requestId)
            }
        }
    }

    override fun onDestroyView() {
        // Stops any scheduled header hide before the controller reference is dropped.
        refreshController?.cancelHide()
        refreshController = null
        pendingPosition = null
        emptyView = null
        super.onDestroyView()
        // Cleared last, so later code in this fragment sees null and skips view work.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the first display.
        loadCpList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentSvipListBinding.bind(view)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        emptyView = view.findViewById(R.id.refresh_header)
        val indicatorView = view.findViewById<View>(R.id.refresh_indicator)
        // Overscroll glow is turned off both by mode and by the edge effect factory.
        binding!!.recycler.overScrollMode = View.OVER_SCROLL_NEVER
        binding!!.recycler.edgeEffectFactory = NoOverscrollEdgeEffectFactory()
        binding!!.recycler.layoutManager = GridLayoutManager(requireContext(), 2)
        binding!!.recycler.adapter = adapter
        binding!!.recycler.setHasFixedSize(true)
        binding!!.retryButton.setOnClickListener(ClickDispatcher(this, 23))
        val header = emptyView
        // The controller is made only if refresh_header exists; refresh_indicator must then exist
        // too, or the !! throws.
        if (header != null) {
            refreshController = setupPullRefresh(
                swipeRefresh,
                header,
                indicatorView!!,
                CpFragmentAction(this, 0),
                { },
                CpFragmentAction(this, 1),
                RefreshConfig(48.0f, refreshingHoldDistance = 34.0f, nudgeStart = 38.0f, nudgeEnd = 38.0f)
            )
        }
    }
}
