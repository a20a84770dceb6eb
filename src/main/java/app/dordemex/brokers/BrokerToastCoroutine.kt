package app.dordemex.brokers

import app.agency.archive.ToastAction
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity

/**
 * Collects the view model's error flow and shows each error as a toast on this activity.
 */
class BrokerToastCoroutine(val activity: DordeMexMembersOfBrokerActivity) {



    suspend operator fun invoke() {

        val viewModel = activity.viewModel

        // Shows every error the view model reports while this collector runs.
        viewModel.requestFlow.collect(ToastAction(activity.statusBarController, 4))

    }

}
