/*
 * Fetches a session for the role the voice controller reports right now, then hands its Zego token
 * to the RTC controller on the main dispatcher. Any exception is swallowed, including the one from
 * a null uid, and then the controller's token is left unchanged.
 */
package app.lantaren

import app.cybeza.RoomJoinHelper
import app.cybeza.VoiceSessionController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StartZegoLogin (
    private val service: ZegoSessionManager,
    private val roomId: Int,
    private val userId: Int,
    private val uid: Int?,
    private val role: String,
) {
    suspend operator fun invoke() {
        try {
            val state = service.networkState
            if (!RoomJoinHelper.matchesRoomKey(roomId, userId)) return

            val sessionLabel = VoiceSessionController.sessionLabel
            val currentRole = VoiceSessionController.computeState().role
            val session = service.fetchSessionWithDefaults(
                roomId,
                uid!!,
                sessionLabel,
                currentRole,
                0
            )
            if (session == null) return

            val token = session.zego_token
            // A blank token is skipped rather than passed to setRoomToken.
            if (token.isBlank()) return

            withContext(Dispatchers.Main) {
                UpdateZegoToken(service, token).invoke()
            }
        } catch (error: Exception) {
            // Lỗi được bỏ qua.
        }
    }
}
