/*
 * Callback whose behavior is chosen by kind. Kind 0 and unknown values reload the view model, and
 * 0 also marks the activity's state as changed. Kind 1 starts a cancel, kind 2 resolves to the
 * currently selected agency, and kind 3 reports whether the frame can scroll up. Kinds 1 and 2
 * launch in viewModelScope and skip when a cancel or send is already in progress.
 */
package app.mirolix

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.viewModelScope
import com.solvifen.app.feature.host.ui.MiroLixTransferActivity
import kotlinx.coroutines.launch

class MiroLixTransferAction(
    private val activity: MiroLixTransferActivity,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                activity.stateChanged = true
                activity.viewModel.reload()
                Unit
            }
            1 -> {
                val viewModel = activity.viewModel
                if (!viewModel.uiStateFlow.value.cancelling) {
                    viewModel.viewModelScope.launch {
                        HostTransferCanceller(viewModel).cancel()
                    }
                }
                Unit
            }
            2 -> {
                val viewModel = activity.viewModel
                val target = viewModel.controller.stateFlow.value.selected
                if (target != null && !viewModel.uiStateFlow.value.sending) {
                    viewModel.viewModelScope.launch {
                        ResolveAgencyAction(viewModel, target)()
                    }
                }
                Unit
            }
            // Returns a Boolean instead of Unit. The -1 asks whether it can scroll toward the top.
            3 -> (activity.binding.frameSlot as NestedScrollView).canScrollVertically(-1)
            else -> {
                activity.viewModel.reload()
                Unit
            }
        }
    }
}
