/*
 * Shows a list backed by a LookViewModel taken from the host activity. onViewCreated binds the
 * layout, sets up the list and retry button, and wires pull-to-refresh through a
 * PullStateController. It then starts observing state. onStart kicks off a style load when needed,
 * and onDestroyView releases the controller and clears the view-bound fields.
 */
package app.caldelia

import com.solvifen.app.R
import actions.ActionClickListener
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.solvifen.app.core.ui.PullRefreshLayout
import common.LookListAdapter
import databinding.LookListBinding
import kotlinx.coroutines.launch
import listing.ListSetup
import pullstate.PullStateConfig
import pullstate.PullStateController
import pullstate.PullStates

class CaldeLiaFragment : Fragment(2131558652) {
    var binding: LookListBinding? = null
    lateinit var swipeRefresh: PullRefreshLayout
    var stateController: PullStateController? = null
    var paddingTopOffset: Int? = null
    var contentView: View? = null
    var lastTimestamp: Long? = null

    /**
     * Accessor kinds map to store (0), factory (2) and extras (1), all taken from the host
     * activity, so fragments of the same activity get the same model instance.
     */
    val viewModel = ViewModelLazy(
        LookViewModel::class,
        CaldeLiaViewModelAccessor(this, 0),
        CaldeLiaViewModelAccessor(this, 2),
        CaldeLiaViewModelAccessor(this, 1)
    )
    /**
     * Kind 1 sends item clicks to the path that starts UseIdStyleJob for owned, active items.
     */
    val itemAdapter = LookListAdapter(CaldeLiaFragmentLambda(this, 1))

    override fun onViewCreated(view: View, bundle: Bundle?) {
        binding = LookListBinding.bind(view)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        contentView = view.findViewById(R.id.app_state_content)
        val loadingView = view.findViewById<View>(R.id.app_state_loading)
        ListSetup.setup(binding!!, requireContext(), itemAdapter, 8)
        (binding!!.retryButton as AppCompatButton).setOnClickListener(ActionClickListener(this, 6))
        val content = contentView
        // Without an app_state_content view no controller is attached, so the refresh and inset
        // callbacks are never wired.
        if (content != null) {
            val refresh = swipeRefresh
            stateController = PullStates.attach(
                refresh,
                content,
                loadingView!!,
                CaldeLiaRefreshLambda(this, 0),
                CaldeLiaFragmentLambda(this, 0),
                CaldeLiaRefreshLambda(this, 1),
                PullStateConfig(48.0f, 0.0f, 34.0f, 38.0f, 38.0f, 34)
            )
        }
        viewLifecycleOwner.lifecycleScope.launch(block = StartedLifecycleCoroutine(this))
    }

    override fun onStart() {
        super.onStart()
        val model = viewModel.value
        // A load starts only if no error is set and a load is already marked in progress or styles
        // are not ready; the in-progress flag and current uptime go to the job.
        if (model.hasError) return
        val loading = model.isIdStyleLoading
        if (loading || !model.idStyleReady) {
            val now = SystemClock.uptimeMillis()
            model.viewModelScope.launch(block = LoadNameStylesJob(model, now, loading))
        }
    }

    override fun onDestroyView() {
        stateController?.release()
        stateController = null
        // Cleared so the next view captures its own base padding instead of reusing the old view's
        // value.
        paddingTopOffset = null
        contentView = null
        lastTimestamp = null
        super.onDestroyView()
        binding = null
    }
}
