package app.dordemex.brokers

import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity

// Collects the ViewModel's events and hands them to a collector bound to the activity.
internal class BrokerEventCollector(private val activity: DordeMexAddBrokerActivity) {
    /**
     * Suspends for as long as the flow keeps emitting, so it returns only when the collecting
     * coroutine is cancelled.
     */
    suspend fun collect() {
        activity.getViewModel().eventFlow.collect(
            AddBrokerFunctionAdapter(activity, 1)
        )
    }
}
