package app.lantaren

import app.cybeza.RoomJoinHelper
import app.cybeza.VoiceSessionController
import app.util5.PathParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The delayed start of the room's RTC session that [ZegoSessionManager.scheduleDelayedRefresh] launches (the
 * transport sync of VoiceSessionController, a foreground after a kick or a stale session): after [delayMs], and within
 * [timeoutMs], the session for the controller's current role is taken from the manager's cache or fetched with its
 * retries, as VerifyRoleSession does, and started through [ZegoSessionStarter]. A room key that changed meanwhile, or
 * joining that was turned off, ends it without a start.
 */
internal class RtcSessionRetryCoroutine(
    private val delayMs: Long,
    private val timeoutMs: Long,
    private val service: ZegoSessionManager,
    private val roomId: Int,
    private val userId: Int,
    private val trigger: String,
    private val uid: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (delayMs > 0L) delay(delayMs)
        if (RoomJoinHelper.isInactive() || !RoomJoinHelper.matchesRoomKey(roomId, userId)) return
        val role = VoiceSessionController.computeState().role.trim().lowercase().ifBlank { "listener" }
        PathParser.logDiagnostic("rtc", "session_start", "room=$roomId role=$role trigger=$trigger")
        val session = withTimeoutOrNull(timeoutMs) {
            service.getCachedSession(roomId, uid, VoiceSessionController.sessionLabel, role)
                ?: service.fetchSessionWithRetries(roomId, uid, userId, role)
        } ?: return
        // The room may have been left or switched while the session was fetched.
        if (RoomJoinHelper.isInactive() || !RoomJoinHelper.matchesRoomKey(roomId, userId)) return
        service.lastRole = session.normalizedRole()
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.Main, ZegoSessionStarter(service, session, null) as suspend CoroutineScope.() -> Unit)
    }
}
