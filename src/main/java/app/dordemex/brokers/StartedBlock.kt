package app.dordemex.brokers

import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * What the add-broker screen runs while STARTED (LifecycleStartedCollector): the UI states are
 * rendered (BrokerStateCollectCoroutine) and the failure events shown (BrokerEventCollector), side
 * by side.
 */
internal class StartedBlock(
    private val activity: DordeMexAddBrokerActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch { BrokerStateCollectCoroutine(activity)() }
        scope.launch { BrokerEventCollector(activity).collect() }
    }
}
