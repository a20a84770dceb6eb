package app.dordemex.brokers

import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity

class BrokerStateCollectCoroutine(

    val activity: DordeMexAddBrokerActivity,

) {



    suspend operator fun invoke() {

        val viewModel = activity.getViewModel()

        // Each new UI state is passed to AddBrokerFunctionAdapter 0 for as long as this coroutine runs.
        viewModel.uiStateFlow.collect(AddBrokerFunctionAdapter(activity, 0))

    }

}
