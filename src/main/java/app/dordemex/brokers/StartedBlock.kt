package app.dordemex.brokers

import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * What the add-broker screen runs while STARTED (LifecycleStartedCollector): the UI states are
 * rendered and the failure events shown, by AddBrokerFunctionAdapter kinds 0 and 1, side by side.
 */
internal class StartedBlock(
    private val activity: DordeMexAddBrokerActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = activity.getViewModel()
        scope.launch { viewModel.uiStateFlow.collect(AddBrokerFunctionAdapter(activity, 0)) }
        scope.launch { viewModel.eventFlow.collect(AddBrokerFunctionAdapter(activity, 1)) }
    }
}
