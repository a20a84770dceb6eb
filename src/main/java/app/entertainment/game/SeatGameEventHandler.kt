/*
 * A two-argument callback whose kind picks its role. Kind 0 receives mini-game events by name and
 * launches the matching coroutine on the host scope. Any other kind forwards seat clicks to the
 * host. Both roles do nothing unless the host's room id is positive.
 */
package app.entertainment.game

import android.os.SystemClock
import android.view.View
import app.game.SudGameManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class SeatGameEventHandler(
    private val owner: EntertainmentRoomController,
    private val kind: Int
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                // Mini-game event: p1 is the event name, p2 its JSON payload
                val eventType = p1 as String?
                val payloadStr = p2 as String?
                val roomId = (owner.host.roomIdProvider() as Number).toInt()
                // Events arriving while the room id is zero or negative are dropped.
                if (roomId > 0) {
                    val scope = owner.host.scope
                    val currentUserId = (owner.host.currentUserIdProvider() as Number).toInt()
                    owner.host.isCurrentUserHostOrAdmin(currentUserId)
                    when (eventType) {
                        "mg_common_game_state" -> {
                            // The room id is re-read here, and this value is the one passed to
                            // SetPlayingCoroutine.
                            val currentRoomId = (owner.host.roomIdProvider() as Number).toInt()
                            if (currentRoomId <= 0) return
                            var gameState = -1
                            try {
                                val root = JSONObject(payloadStr ?: "{}")
                                // The payload may nest its fields under "data" or be flat. A null
                                // payload parses as an empty object, and a missing gameState
                                // yields -1.
                                val data = root.optJSONObject("data") ?: root
                                gameState = data.optInt("gameState", -1)
                                owner.sudState = gameState
                                // The UI mode is reapplied with the new playing flag, and pending
                                // callbacks are flushed only after the new state is stored.
                                owner.setUiMode(owner.uiMode, owner.isGamePlaying())
                                owner.flushPendingCallbacks()
                            } catch (_: Exception) {}
                            // A payload that fails to parse leaves gameState at -1, so only state
                            // 2 from a successful parse reaches this launch.
                            if (gameState == 2) {
                                scope.launch { SetPlayingCoroutine(currentRoomId).run() }
                            }
                        }
                        "mg_common_game_create_order" -> {
                            scope.launch { CreateOrderJob(payloadStr, owner, roomId).execute() }
                        }
                        "mg_common_self_click_join_btn" -> {
                            scope.launch { JoinGameCoroutine(roomId, owner).run() }
                        }
                        "mg_common_self_click_cancel_join_btn" -> {
                            scope.launch { LeaveGameCoroutine(roomId, owner).run() }
                        }
                        "mg_common_self_click_ready_btn" -> {
                            scope.launch(block = ShowOverlayContinuation(owner, null) as suspend CoroutineScope.() -> Unit)
                        }
                        "mg_common_self_click_cancel_ready_btn" -> {
                            scope.launch(block = HideOverlayContinuation(owner, null) as suspend CoroutineScope.() -> Unit)
                        }
                        "mg_common_self_click_start_btn" -> {
                            val sudSession = owner.sudSession
                            if (sudSession != null) {
                                // The self-playing signal needs an existing session, but the
                                // delayed coroutine below launches either way.
                                SudGameManager.sendSelfPlaying(sudSession, true)
                            }
                            scope.launch { SetPlayingDelayedCoroutine(roomId, owner).run() }
                        }
                        else -> {
                            // Any other event refreshes the game state, at most once per 800 ms
                            val now = SystemClock.elapsedRealtime()
                            // Example: with lastSyncMs at 1000, an event at 1700 is skipped and
                            // one at 1801 refreshes. Only a refresh moves the window, so a burst
                            // of events cannot postpone it.
                            if (now - owner.lastSyncMs > 800L) {
                                owner.lastSyncMs = now
                                scope.launch { RefreshGameStateCoroutine(roomId, owner).run() }
                            }
                        }
                    }
                }
            }
            else -> {
                // Seat click: p1 is the seat id, p2 the anchor view
                val seatIdInt = p1 as Int
                // These casts throw if p1 is not an Int or p2 is not a View.
                val targetView = p2 as View
                val roomId = (owner.host.roomIdProvider() as Number).toInt()
                // A click is forwarded only once the host reports its seat actions controller as
                // initialized.
                if (roomId > 0 && owner.host.isSeatActionsControllerInitialized() as Boolean) {
                    owner.host.handleSeatClickExternal(roomId, seatIdInt, targetView)
                }
            }
        }
    }
}
