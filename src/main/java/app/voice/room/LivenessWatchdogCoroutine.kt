/*
 * Runs a watchdog that checks every 12 seconds while its scope is active. When the network is up
 * but the room's websocket is down, it reconnects the socket and asks for an immediate session
 * refresh if the session is active but not logged in. It exits once the activity is closing or the
 * pending room and generation recorded in LantaRenEntry no longer match this room.
 */
package app.voice.room

import app.util5.PathParser
import app.network2.NetworkMonitor
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.livenessWatchdog(activity: LantaRenActivity, roomId: Int) {
        while (isActive) {
            delay(12_000L)
            if (activity.closing) return
            // The generation is read once per tick, so a room switch during the delay ends the
            // loop at the match check.
            val generation = activity.roomGeneration
            // Stop once the activity no longer belongs to this room and generation
            val roomMatches = synchronized(LantaRenEntry.stateLock) {
                LantaRenEntry.pendingRoomId == roomId &&
                    LantaRenEntry.pendingTargetId == generation
            }
            if (!roomMatches) return
            val networkUp = NetworkMonitor.getState().isConnected
            if (networkUp && !activity.wsController.isConnected()) {
                PathParser.logDiagnostic(
                    "ws",
                    "liveness_reconnect",
                    "room=" + roomId + " gen=" + activity.roomGeneration,
                )
                activity.wsController.reconnect("liveness_watchdog")
                // Refresh errors are swallowed so one failed attempt does not end the watchdog
                // loop.
                try {
                    if (activity.zegoSession.isActive && !activity.zegoSession.isLoggedIn) {
                        activity.zegoSession.scheduleDelayedRefresh(
                            reason = "liveness_watchdog",
                            delayMs = 0L,
                            timeoutMs = 300_000L,
                        )
                    }
                } catch (_: Exception) {
                }
            }
        }
    }
