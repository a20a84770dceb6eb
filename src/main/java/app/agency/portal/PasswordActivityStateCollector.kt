/*
 * Hands each PasswordState from the password view model's events to an EarningsCallback built with
 * the activity and 14; events emitted while nothing collects are not replayed.
 */
package app.agency.portal

import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity
import app.agency.archive.EarningsCallback

import kotlinx.coroutines.CoroutineScope

internal class PasswordActivityStateCollector(
    private val activity: DordeMexPortalPasswordActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = activity.viewModel
        viewModel.events.collect(EarningsCallback(activity, 14))
    }
}
