/*
 * Renders every UI state the view model emits while the activity is started; collection stops when
 * it drops below started and restarts afterward.
 */
package app.broker.agency

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerActivity

internal suspend fun DordeMexBrokerActivity.brokerStartedCoroutine() {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.uiState.collect { state -> render(state) }
    }
}
