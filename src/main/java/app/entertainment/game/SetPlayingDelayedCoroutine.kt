/*
 * Waits 650 ms, then marks gameId as playing. On success, the returned state is cached and applied
 * for the viewer.
 */
package app.entertainment.game

import app.network.ApiClient
import com.solvifen.app.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

internal class SetPlayingDelayedCoroutine(
    private val gameId: Int,
    private val owner: EntertainmentRoomController
) {
    suspend fun run() {
        delay(650)
        val result = try {
            ApiClient.lantaRenApi().setEntertainmentPlaying(gameId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        val state = result?.state
        if (state != null) {
            owner.cacheGameState(state)
            val viewerId = owner.host.currentUserIdProvider()
            // With no viewer (id 0 or below), the state is only cached.
            if (viewerId > 0) {
                val canControl = owner.host.isCurrentUserHostOrAdmin(viewerId)
                owner.updateGameState(state, viewerId, canControl)
            }
        } else {
            // Shown both when the call fails and when the reply carries no state.
            owner.host.safeToast(owner.host.getString(R.string.e2e_error_message))
        }
    }
}
