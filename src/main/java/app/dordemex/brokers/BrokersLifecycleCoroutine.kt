/*
 * Feeds the brokers screen's view-model state into an EarningsCallback built with this activity,
 * but only while the activity is started.
 */
package app.dordemex.brokers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.agency.archive.EarningsCallback
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokersActivity

suspend fun DordeMexBrokersActivity.collectBrokersWhileStarted() {
    // Collection is cancelled when the activity drops below STARTED and starts again when it
    // returns.
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.stateFlow.collect(
            EarningsCallback(this@collectBrokersWhileStarted, 7)
        )
    }
}
