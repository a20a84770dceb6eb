/*
 * Collects the password view model's loading flag and passes each value to the activity's
 * showLoading; collecting a StateFlow suspends until the coroutine is cancelled.
 */
package app.agency.portal

import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity

import kotlinx.coroutines.CoroutineScope

internal class PasswordActivityFlowCollector(
    private val activity: DordeMexPortalPasswordActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = activity.viewModel
        viewModel.loading.collect { activity.showLoading(it) }
    }
}
