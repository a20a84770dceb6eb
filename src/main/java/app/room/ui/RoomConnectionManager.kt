/*
 * Keeps one background polling loop per room, stream and mode that re-fetches room state on the IO
 * dispatcher and hands each result to the RoomStateApplier on the main thread. reconnect replaces
 * any running loop unless the same target is already active, and cancel stops it and clears the
 * stored target. The loop waits an initial delay, then polls every 30 or 90 seconds while the
 * session check passes. A 403 or 404 sends control to tryJoinRoom, whose result decides whether
 * polling ends.
 */
package app.room.ui

import android.os.SystemClock
import androidx.lifecycle.LifecycleCoroutineScope
import app.network2.NetworkMonitor
import app.cybeza.BlockReason
import app.vip.center.AppUtils
import com.solvifen.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * Owns the room reconnect loop and all related retry logic: it periodically re-fetches the room
 * state, applies it on the main thread, and backs off or stops when fetching fails.
 */
internal class RoomConnectionManager(
    private val scope: LifecycleCoroutineScope,
    private val callbacks: RoomStateApplier,
) {
    /**
     * The running loop plus the target it was launched for; these let reconnect skip duplicate
     * requests, and cancel resets them to null and zero.
     */
    private var job: Job? = null
    private var roomId = 0
    private var streamId = 0
    private var mode = 0

    fun reconnect(newRoomId: Int, newStreamId: Int, newMode: Int, token: String, reason: String) {
        // A request is ignored only when a loop is still active and room, stream and mode all
        // match; a different token or reason alone does not restart the loop.
        if (
            job?.isActive == true &&
            this.roomId == newRoomId &&
            this.streamId == newStreamId &&
            this.mode == newMode
        ) {
            return
        }

        cancel("replace:$reason")
        this.roomId = newRoomId
        this.streamId = newStreamId
        this.mode = newMode
        // The ids are stored before launching, so a second identical call made right away is
        // treated as a duplicate.
        job = scope.launch(Dispatchers.IO) {
            runReconnectLoop(this, newRoomId, newMode, newStreamId, token)
        }
    }

    private suspend fun runReconnectLoop(
        scope: CoroutineScope,
        roomId: Int,
        mode: Int,
        streamId: Int,
        token: String
    ) {
        // The first fetch waits 15s when the host prefers a delayed start, otherwise 4s.
        var delayMs = if (callbacks.host.preferDelayedStart()) 15000L else 4000L
        delay(delayMs)
        // The preference is read again after the wait: if it switched on during a 4s start, the
        // loop sleeps another 11s so the first fetch still happens 15s after launch.
        if (
            callbacks.host.preferDelayedStart() &&
            delayMs < 15000L
        ) {
            delay(15000L - delayMs)
        }
        var consecutiveFailures = 0
        var attempt = 0
        // The session is checked before every attempt, so the loop ends on its own once
        // checkSessionActive returns false for this room and mode.
        while (scope.isActive && callbacks.checkSessionActive(roomId, mode)) {
            attempt++
            val isRoomMode = callbacks.host.isRoomMode()
            val networkDisconnected = !NetworkMonitor.getState().isOnline()
            val useLongInterval = callbacks.host.useLongInterval()

            // Skip attempts while there's no network connection.
            if (networkDisconnected) {
                delay(2000L)
                continue
            }

            SystemClock.elapsedRealtime()

            try {
                val state = RoomStateApplier.callApi(roomId, streamId, token)
                // The session may have ended during the network call, so the fetched state is
                // dropped and the loop exits instead of applying stale data.
                if (!callbacks.checkSessionActive(roomId, mode)) return

                withContext(Dispatchers.Main) {
                    with(callbacks) { retryRoomState(roomId, mode, state, streamId) }
                }
                // Success — reset failure count
                consecutiveFailures = 0

                // Interval: 30s base, 90s when the long interval is requested
                delayMs = if (useLongInterval) 90000L else 30000L
                delay(delayMs)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that cancel() ends the loop instead of being counted
                // as a failed attempt.
                throw e
            } catch (e: Exception) {
                // On 403/404, re-check the room before deciding whether to stop
                if (e is retrofit2.HttpException && (e.code() == 403 || e.code() == 404)) {
                    // A true result means the user can no longer stay in the room, so polling
                    // stops here.
                    if (tryJoinRoom(roomId, streamId, mode, token)) return
                    consecutiveFailures++
                    delayMs = if (consecutiveFailures > 0 || !useLongInterval) 30000L else 90000L
                    delay(delayMs)
                    continue
                } else {
                    consecutiveFailures++
                }
                // On the 2nd consecutive failure and every 6th one: show error toast
                if ((consecutiveFailures == 2 || consecutiveFailures % 6 == 0) && isRoomMode) {
                    withContext(Dispatchers.Main) {
                        callbacks.showToast(callbacks.deps.context.getString(R.string.error_room_lost_connection))
                    }
                }
                delayMs = if (consecutiveFailures > 0 || !useLongInterval) 30000L else 90000L
                delay(delayMs)
            }
        }
    }

    /** Re-fetches the room after a 403/404. Returns true when the reconnect loop should stop. */
    private suspend fun tryJoinRoom(roomId: Int, streamId: Int, mode: Int, token: String): Boolean {
        // A short pause comes before the second fetch, and the session is checked again because it
        // can end during that pause.
        delay(1500L)
        if (!callbacks.checkSessionActive(roomId, mode)) return true
        try {
            val state = RoomStateApplier.callApi(roomId, streamId, token)
            if (!callbacks.checkSessionActive(roomId, mode)) return true
            withContext(Dispatchers.Main) {
                // A successful re-fetch goes through updateRoomState rather than retryRoomState,
                // and polling continues.
                with(callbacks) { updateRoomState(roomId, mode, state, streamId) }
            }
            return false
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (e is retrofit2.HttpException && (e.code() == 403 || e.code() == 404)) {
                val message = when (e.code()) {
                    // Each 403 is turned into a toast message from the block reason that AppUtils
                    // finds. A 404 always shows the generic join failure message.
                    403 -> when (AppUtils.classifyJoinFailure(e)) {
                        BlockReason.BLOCKED_BY_HOST -> callbacks.deps.context.getString(R.string.error_room_kicked)
                        BlockReason.ROOM_BANNED -> callbacks.deps.context.getString(R.string.error_room_ban)
                        BlockReason.PASSWORD_REQUIRED -> callbacks.deps.context.getString(R.string.join_failed)
                        BlockReason.KICKED -> callbacks.deps.context.getString(R.string.error_room_personal)
                        BlockReason.CANT_JOIN, BlockReason.ROOM_SWITCH -> callbacks.deps.context.getString(R.string.join_failed)
                    }
                    else -> callbacks.deps.context.getString(R.string.join_failed)
                }
                withContext(Dispatchers.Main) {
                    callbacks.showToast(message)
                }
                return true
            }
            // Other errors: keep retrying
            return false
        }
    }

    fun cancel(reason: String) {
        // The coroutine receives a cancellation without a cause; the reason argument is not used
        // here.
        job?.cancel(null)
        job = null
        roomId = 0
        streamId = 0
        mode = 0
    }
}
