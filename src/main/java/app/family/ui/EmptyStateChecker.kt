/*
 * Waits 250 ms after the requests screen starts loading, then shows the loading indicator only if
 * the list adapter is still empty.
 */
package app.family.ui

import com.solvifen.app.feature.family.ui.FamilyRequestsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class EmptyStateChecker(
    private val activity: FamilyRequestsActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(250)
        if (activity.adapter.itemCount == 0) {
            activity.setLoadingVisible(true)
        }
    }
}
