package app.gift.socket

import com.solvifen.app.core.network.model.LantaRenStateDto
import kotlinx.coroutines.CoroutineScope
import app.network.ApiClient
import app.voice.room.LantaRenStateCache

/**
 * Reloads the room state from the server and applies it on the UI thread.
 * Any failure while loading is ignored.
 */
internal fun roomStateRefreshCoroutine(
    targetRoomId: Int,
    userId: Int?,
    handler: RoomEventHandler
): suspend CoroutineScope.() -> Unit = {
    val roomState: LantaRenStateDto? = try {
        // Evicting first makes the next read go to the server instead of returning the stale
        // cached state.
        LantaRenStateCache.evictRoom(targetRoomId)
        val apiClient = ApiClient.get()
        // userId!! throws when userId is null; the catch below turns that into null, so no refresh
        // happens.
        LantaRenStateCache.getRoomState(
            apiClient, targetRoomId, userId!!, handler.deps.roomPasswordProvider()
        )
    } catch (ignored: Exception) {
        // Any exception, including a network failure, leaves the current UI state unchanged.
        null
    }
    if (roomState != null) {
        // The room state is applied on the UI thread because it updates views.
        handler.deps.runOnUiThread(
            Runnable { handler.applyRefreshedRoomState(roomState, userId) }
        )
    }
}
