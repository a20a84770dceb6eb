package app.dordemex.brokers

import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity

class BrokerStateCollectCoroutine(

    val activity: DordeMexAddBrokerActivity,

) {



    suspend operator fun invoke() {

        val viewModel = activity.viewModel()

        // Each new UI state is passed to EntryAction for as long as this coroutine runs.
        viewModel.ui.collect(EntryAction(activity, 0))

    }

}
