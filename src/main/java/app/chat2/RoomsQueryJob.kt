/*
 * Suspending callable that returns whatever the owner's roomsRepo loads from cache for its tab and
 * optional start and end ids.
 */
package app.chat2

import kotlinx.coroutines.CoroutineScope

internal class RoomsQueryJob(
    private val owner: HomeRoomsFragment,
    private val request: HomeTab,
    private val startId: Int?,
    private val endId: Int?,
) {

    suspend operator fun invoke(scope: CoroutineScope): Any? {
        return owner.roomsRepo.loadCachedRooms(request, startId, endId)
    }
}
