/*
 * After a delay, binds the game view into the overlay, but only if this job's key is still the
 * pending load.
 */
package app.entertainment.game

import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import kotlinx.coroutines.delay

internal class ShowGameLayoutCoroutine(
    private val delayMillis: Long,
    private val owner: EntertainmentRoomController,
    private val pendingKey: String,
    private val fallbackState: EntertainmentGameStateDto?
) {
    suspend fun run() {
        delay(delayMillis)
        // A newer load replaced pendingLoadKey, so this stale job stops here.
        if (owner.pendingLoadKey != pendingKey) {
            return
        }
        // The key is cleared before binding, so any other job holding the same key will return
        // early.
        owner.pendingLoadKey = null
        // The live gameState is preferred over fallbackState. If both are null, nothing is shown.
        val target = owner.gameState ?: fallbackState ?: return
        GameViewBinder(target, owner, owner.getOverlayContainer()).run()
    }
}
