package app.gift.socket

import com.solvifen.app.core.network.model.LantaRenStateDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.network.ApiClient
import app.voice.room.LantaRenStateCache

/**
 * Waits briefly, then reloads the room state from the server and applies it
 * on the UI thread. Any failure while loading is ignored.
 */
internal fun delayedRoomStateRefreshCoroutine(
    roomId: Int,
    userId: Int,
    handler: RoomEventHandler
): suspend CoroutineScope.() -> Unit = {
    delay(250L)
    val roomState: LantaRenStateDto? = try {
        // Evicting first keeps getRoomState from serving the cached state that predates the 250 ms
        // wait.
        LantaRenStateCache.evictRoom(roomId)
        val apiClient = ApiClient.get()
        LantaRenStateCache.getRoomState(
            apiClient, roomId, userId, handler.deps.roomPasswordProvider()
        )
    } catch (ignored: Exception) {
        // A failed reload is dropped silently and the current UI stays as it is.
        null
    }
    if (roomState != null) {
        // The refreshed state is applied only on the UI thread, because applying it touches views.
        handler.deps.runOnUiThread(
            Runnable { handler.applyRefreshedRoomState(roomState, userId) }
        )
    }
}
