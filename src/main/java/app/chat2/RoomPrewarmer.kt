/*
 * Warms at most two new, non-blank room names per request on a background scope. It remembers up
 * to 160 warmed names in insertion order. A request is dropped while an earlier warm job is still
 * active. Names count as warmed only after markWarmed is called.
 */
package app.chat2

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

object RoomPrewarmer {
  /**
   * SupervisorJob keeps one failed job from cancelling the scope for later requests.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
  private val lock = Any()
  /**
   * Guarded by lock. Insertion order makes the first element the oldest.
   */
  private val warmedRooms = LinkedHashSet<String>()
  private const val warmedLimit: Int = 160

  private var warmJob: Job? = null

  fun warmRooms(context: Context, rooms: List<String>) {
    if (rooms.isEmpty()) return
    val appContext = context.applicationContext
    val pending = rooms.asSequence()
      .map { room -> room.takeIf { it.isNotBlank() } }
      .filterNotNull()
      .filterNot { isWarmed(it) }
      .take(2)
      .toList()
    if (pending.isEmpty()) return
    if (warmJob?.isActive == true) return

    warmJob = scope.async {
      WarmRoomsLambda(this, pending, appContext)
    }
  }

  private fun isWarmed(room: String): Boolean {
    synchronized(lock) {
      return room in warmedRooms
    }
  }

  fun markWarmed(room: String) {
    synchronized(lock) {
      // Removing and re-adding moves an existing name to the newest position. With the limit at
      // 160, adding a 161st name evicts the oldest.
      warmedRooms.remove(room)
      warmedRooms.add(room)
      // drop the oldest entries once the limit is exceeded
      while (warmedRooms.size > warmedLimit) {
        val iterator = warmedRooms.iterator()
        if (iterator.hasNext()) {
          iterator.next()
          iterator.remove()
        } else {
          break
        }
      }
    }
  }
}
