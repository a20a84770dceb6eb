/*
 * Shows the loading indicator only if a load is still running 250 ms after starting, so quick
 * loads never flash it.
 */
package app.family.ui

import com.solvifen.app.feature.family.ui.FamilyEarningsRecordsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class LoadingDelay(
    val activity: FamilyEarningsRecordsActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(250L)
        if (activity.loading) {
            activity.setLoadingVisible(true)
        }
    }
}
