/*
 * Supplies the home effects tab's rows and its wear call; LookListFragment does the loading,
 * showing and tap handling.
 */
package app.caldelia

import app.badge.ProfileRepository
import app.util3.AppUtils

/** The look screen's home effects tab (its first page). */
class HomeFragment : LookListFragment() {
    override suspend fun fetchRows(repository: ProfileRepository, userId: Int) =
        repository.api.getHomeEffects(userId).map {
            // When normalizeMediaUrl gives null, the raw cover string is used as it is.
            LookRow(it.id, it.name, AppUtils.normalizeMediaUrl(it.cover) ?: it.cover, it.is_active, it.is_worn)
        }

    override suspend fun applyWorn(repository: ProfileRepository, id: Int) {
        repository.updateHomeEffect(id)
    }
}
