package app.dordemex.brokers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity

// Runs the block only while STARTED; it is cancelled when stopped and
// started again on the next start.
internal class LifecycleStartedCollector(private val activity: DordeMexAddBrokerActivity) {
    /**
     * Suspends until the activity is destroyed, restarting the started block each time the
     * activity returns to STARTED.
     */
    suspend fun collect() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED, StartedBlock(activity))
    }
}
