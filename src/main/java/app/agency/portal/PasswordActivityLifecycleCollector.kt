/*
 * Runs the password activity's loading collector and result-event collector as sibling coroutines
 * only while the activity is at least STARTED; repeatOnLifecycle cancels both on stop and
 * relaunches them on the next start.
 */
package app.agency.portal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PasswordActivityLifecycleCollector(
    private val activity: DordeMexPortalPasswordActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            launch(block = PasswordActivityFlowCollector(activity))
            launch(block = PasswordActivityStateCollector(activity))
        }
    }
}
