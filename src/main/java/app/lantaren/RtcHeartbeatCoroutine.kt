package app.lantaren

import app.cybeza.RoomJoinHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * The RTC session monitor that [ZegoSessionManager.startSessionMonitor] launches: while the room is joined it
 * asks every [INTERVAL_MS] for a session check ([ZegoSessionManager.tryRefreshSession]), which verifies the
 * session again when the controller's role changed since the last join.
 */
internal class RtcHeartbeatCoroutine(
    private val manager: ZegoSessionManager,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(INTERVAL_MS)
            if (RoomJoinHelper.isInactive()) return
            manager.tryRefreshSession("session_monitor")
        }
    }

    private companion object {
        const val INTERVAL_MS = 30_000L
    }
}
