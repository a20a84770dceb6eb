/*
 * While the portal activity is at least STARTED, runs the state collector and the event collector
 * as sibling coroutines; stopping cancels both, and the next start relaunches them.
 */
package app.agency.portal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PortalActivityLifecycleCollector(
    private val activity: DordeMexPortalActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            launch(block = PortalActivityFlowCollector(activity))
            launch(block = PortalActivityStateCollector(activity))
        }
    }
}
