package app.live.room

import app.network.ApiClient
import java.util.concurrent.CancellationException

internal suspend fun fetchOlderRoomLogs(host: RoomLogFragment, beforeId: Long) {
    try {
        val response = ApiClient.api.getRoomLogs(roomId = host.roomId, beforeId = beforeId)
        // Older items are appended after the current ones, keeping newest first.
        host.logItems.addAll(response.items)
        host.nextCursor = response.next_before_id
    } catch (throwable: CancellationException) {
        throw throwable
    } catch (_: Exception) {
        // A failed page is dropped silently: cursor and list stay as they were.
        return
    }
    updateLogList(host)
}
