/*
 * Runs the state collector and the message collector in parallel while the activity is at least
 * STARTED, cancelling both when it drops below that state and restarting them on return.
 */
package app.broker.agency

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerEarningsActivity
import kotlinx.coroutines.launch

internal suspend fun DordeMexBrokerEarningsActivity.lifecycleCollectCoroutine() {
	repeatOnLifecycle(Lifecycle.State.STARTED) {
		launch { earningsLoadCoroutine() }
		launch { toastCoroutine() }
	}
}
