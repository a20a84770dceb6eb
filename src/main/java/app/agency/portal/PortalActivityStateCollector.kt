/*
 * Delivers one-off PortalMarker events from portalFlow to an AgencyPortalStateCollector with kind
 * 1; markers emitted while stopped are not replayed.
 */
package app.agency.portal

import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalActivity

import kotlinx.coroutines.CoroutineScope

internal class PortalActivityStateCollector(
    private val activity: DordeMexPortalActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = activity.viewModel
        viewModel.portalFlow.collect(AgencyPortalStateCollector(activity, 1))
    }
}
