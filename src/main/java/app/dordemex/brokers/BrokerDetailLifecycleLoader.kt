/*
 * Shows each pending message from the detail view model as a short toast while the activity is at
 * least STARTED, then calls consume on the view model.
 */
package app.dordemex.brokers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokerDetailActivity

internal suspend fun DordeMexBrokerDetailActivity.observeBrokerDetail() {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        val stateFlow = viewModel.uiStateFlow
        stateFlow.collect { state ->
            state.pendingMessage?.let { message ->
                toastShort(message)
                // Collection restarts on every return to STARTED, and a StateFlow hands new
                // collectors its current value at once, so consume runs right after each toast.
                viewModel.consume()
            }
        }
    }
}
