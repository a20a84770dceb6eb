package app.lantaren

import app.cybeza.RoomJoinHelper
import com.solvifen.app.core.network.model.LantaRenZegoSessionDto

internal class RefreshRoleSession(
    private val service: ZegoSessionManager,
    private val roomId: Int,
    private val userId: Int,
    private val session: LantaRenZegoSessionDto,
    private val logTag: String,
) {
    /**
     * Does nothing if joining is disabled or the room key no longer matches. Otherwise it applies
     * the session to RTC and records the foreground time.
     */
    suspend operator fun invoke() {
        val state = service.networkState
        if (RoomJoinHelper.isInactive()) return
        if (!RoomJoinHelper.matchesRoomKey(roomId, userId)) return

        val sessionParams = session.toRtcSessionParams()
        service.rtcController.updateSession(sessionParams, "role_refresh:$logTag")
        service.recordForegroundTime()
    }
}
