/*
 * Retries applying a pending game state for a slot. It loads the state after the delay, applies it
 * for the current user with their host/admin rights, then marks it applied. Errors other than
 * cancellation are logged, and for the room's own slot with no loaded game they minimize the room.
 */
package app.entertainment.game

import java.util.concurrent.CancellationException

class ApplyStateRetry(
    private val controller: EntertainmentRoomController,
    private val slot: Int,
    private val delayMs: Long,
) {

    suspend fun execute() {
        val ctrl = controller
        val host = ctrl.host
        try {
            val retryState = ctrl.loadPendingState(slot, delayMs) ?: return
            val userId = host.currentUserIdProvider().toInt()
            // A non-positive id ends the retry without applying or marking the state.
            if (userId <= 0) return
            val canControl = host.isCurrentUserHostOrAdmin(userId)
            ctrl.updateGameStateAsync(retryState, userId, canControl)
            ctrl.markStateApplied(retryState)
        } catch (e: CancellationException) {
            throw e
        } catch (t: Exception) {
            ctrl.logHydrateFailure(slot, true, "apply_state", t)
            if (slot == host.roomIdProvider().toInt() && ctrl.getLoadedGame() == null) {
                ctrl.minimize()
            }
        }
    }
}
