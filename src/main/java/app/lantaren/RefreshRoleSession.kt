/*
 * Re-applies a fetched session to the RTC controller after a role change, but only while the room
 * join is active and still keyed to this room and user. It converts the session to RTC parameters,
 * logs a diagnostic, attaches them, then records the foreground time.
 */
package app.lantaren

import app.cybeza.RoomJoinHelper
import app.cybeza.VoiceSessionController
import app.util5.PathParser
import com.solvifen.app.core.network.model.LantaRenZegoSessionDto

internal class RefreshRoleSession(
    private val service: ZegoSessionManager,
    private val roomId: Int,
    private val userId: Int,
    private val session: LantaRenZegoSessionDto,
    private val logTag: String,
) {
    suspend operator fun invoke() {
        val state = service.networkState
        // If either check fails, the method returns before anything is logged or attached.
        if (RoomJoinHelper.isInactive()) return
        if (!RoomJoinHelper.matchesRoomKey(roomId, userId)) return

        val sessionParams = session.toRtcSessionParams()
        // The new role's session is applied as a start does (ZegoSessionStarter), with the no-op listener.
        PathParser.logDiagnostic("rtc", "role_refresh", logTag)
        service.rtcController.attach(service.app, sessionParams, VoiceSessionController.nullListener)
        service.recordForegroundTime()
    }
}
