/*
 * Starts one child task per room, all sharing a semaphore with two permits, then waits for every
 * task.
 */
package app.chat2

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import java.util.concurrent.Semaphore

suspend fun WarmRoomsLambda(
  scope: CoroutineScope,
  rooms: List<String>,
  context: Context
) {
  val semaphore = Semaphore(2)
  val jobs = rooms.map { roomName ->
    scope.async {
      Clearable(semaphore, context, roomName)
    }
  }
  jobs.forEach {
    // runCatching keeps a failed room from stopping the wait for the others.
    runCatching { it.await() }
  }
}
