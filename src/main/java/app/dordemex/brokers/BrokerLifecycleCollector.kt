package app.dordemex.brokers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity

class BrokerLifecycleCollector(val activity: DordeMexMembersOfBrokerActivity) {



    suspend operator fun invoke() {

        // Loading runs only while the screen is at least started; it is cancelled on stop and
        // restarted on the next start.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {

            BrokerLoader(activity).invoke()

        }

    }

}
