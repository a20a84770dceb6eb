/*
 * Reloads the first page of room logs (no cursor, up to 50), replacing the host's items, and
 * updates the log list whether the load worked or failed.
 */
package app.live.room

import com.solvifen.app.R
import android.widget.Toast
import app.network.ApiClient
import retrofit2.HttpException
import java.util.concurrent.CancellationException

internal suspend fun fetchRoomLogs(host: RoomLogFragment) {
    try {
        val response = ApiClient.api.getRoomLogs(roomId = host.sessionId, beforeId = null, limit = 50)
        // Cleared only after a response arrives, so a failure keeps the old entries.
        host.logItems.clear()
        host.logItems.addAll(response.items)
        host.nextCursor = response.next_before_id
        host.logState = LoadState.READY
    } catch (throwable: CancellationException) {
        throw throwable
    } catch (error: Exception) {
        host.logState = LoadState.FAILED
        // Only an HTTP 403 gets a toast, and it is skipped when host.context is null.
        if (error is HttpException && error.code() == 403) {
            host.context?.let { Toast.makeText(it, R.string.room_log_forbidden, Toast.LENGTH_SHORT).show() }
        }
    }
    host.updateLogList()
}
