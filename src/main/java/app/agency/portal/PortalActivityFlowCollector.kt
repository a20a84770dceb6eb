/*
 * Feeds every value of the portal view model's stateFlow into an AgencyPortalStateCollector with
 * kind 0; the event stream uses kind 1.
 */
package app.agency.portal

import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalActivity

import kotlinx.coroutines.CoroutineScope

internal class PortalActivityFlowCollector(
    private val activity: DordeMexPortalActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = activity.viewModel
        viewModel.stateFlow.collect(AgencyPortalStateCollector(activity, 0))
    }
}
