/*
 * Fetches the family's join request count and shows it on the badge; a failed fetch is swallowed
 * and leaves the badge unchanged.
 */
package app.family.ui

import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import kotlinx.coroutines.CoroutineScope

internal class JoinRequestCountUpdater(
    private val activity: FamilyDetailActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val count = runCatching { activity.viewModel.fetchJoinRequestCount(activity.familyId) }.getOrNull()
        if (count != null) activity.updateBadgeCount(count)
    }
}
