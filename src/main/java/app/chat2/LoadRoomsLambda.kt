/*
 * Shows the cached recent rooms for a category at once. Then, when online, it fetches live data
 * for them, saves the merged list and refreshes the view again.
 */
package app.chat2

import android.content.Context
import app.network2.NetworkMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

suspend fun LoadRoomsLambda(
  service: HomeRoomsFragment,
  context: Context,
  categoryId: Int
) {
  val cached = withContext(Dispatchers.IO) {
    LoadStatsCoroutine(categoryId, null, context)
  }
  // The fragment may have detached during the IO call, so the view is only updated while it is
  // added and bound.
  if (!service.isAdded || service.binding == null) return
  service.updateMyRecent(HomeRoomCache.mergeLiveInfo(cached, service.friendRooms))
  // With nothing cached or no network, the cached view stays.
  if (cached.isEmpty() || !NetworkMonitor.isOnline) return

  val liveRooms = try {
    withContext(Dispatchers.IO) {
      ResolveRoomsLambda(service, cached)
    }
  } catch (exc: Exception) {
    // Cancellation is rethrown. Any other failure keeps the cached list.
    if (exc is CancellationException) throw exc
    null
  }

  if (liveRooms != null) {
    service.friendRooms = liveRooms
    val updated = withContext(Dispatchers.IO) {
      SaveLiveListAction(context, categoryId, liveRooms)
    } ?: HomeRoomCache.mergeLiveInfo(cached, liveRooms)
    if (service.isAdded && service.binding != null) {
      service.updateMyRecent(updated)
    }
  }
}
