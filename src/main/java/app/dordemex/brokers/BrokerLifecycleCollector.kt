package app.dordemex.brokers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity
import kotlinx.coroutines.launch

class BrokerLifecycleCollector(val activity: DordeMexMembersOfBrokerActivity) {



    suspend operator fun invoke() {

        // Loading runs only while the screen is at least started; it is cancelled on stop and
        // restarted on the next start.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {

            // The member rows (EarningsCallback 8) and the view model's errors, side by side.
            launch { activity.collectMembersOfBroker() }

            launch { BrokerToastCoroutine(activity)() }

        }

    }

}
