package app.lantaren

import android.os.SystemClock
import app.cybeza.RoomJoinHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * The RTC session's watchdog that [ZegoSessionManager.startHeartbeat] launches (on a foreground and once the
 * session is ready): while the room is joined it checks every [CHECK_INTERVAL_MS] whether the session went
 * stale ([ZegoSessionManager.isStale]) and, as a stale foreground does, restarts it from a clean state.
 */
internal class RtcWatchdogCoroutine(
    private val manager: ZegoSessionManager,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(CHECK_INTERVAL_MS)
            if (RoomJoinHelper.isInactive()) return
            if (manager.isStale(SystemClock.elapsedRealtime())) {
                manager.joined = false
                manager.stalePollEnabled = false
                manager.recordForegroundTime()
                manager.scheduleDelayedRefresh("watchdog_stale", delayMs = 0L, timeoutMs = 300000L)
            }
        }
    }

    private companion object {
        const val CHECK_INTERVAL_MS = 5_000L
    }
}
