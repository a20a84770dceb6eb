/*
 * Checks that the server granted expectedRole. If the voice controller still reports that role, it
 * stores it as lastRole and re-applies the session on the main dispatcher through
 * RefreshRoleSession. A cached session is used first, and fetchSessionWithRetries only when none
 * is cached. A failure is raised as an IllegalStateException and then swallowed by the catch, and
 * the finally block clears kickCheckJob.
 */
package app.lantaren

import app.cybeza.RoomJoinHelper
import app.cybeza.VoiceSessionController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VerifyRoleSession(
    private val service: ZegoSessionManager,
    private val roomId: Int,
    private val uid: Int?,
    private val expectedRole: String,
    private val userId: Int,
    private val logTag: String,
) {
    suspend operator fun invoke() {
        try {
            val state = service.networkState
            val cached = service.getCachedSession(
                roomId, uid!!, VoiceSessionController.sessionLabel, expectedRole
            )
            // role_not_granted covers both cases: no cached session, and the retries also
            // returning null.
            val session =
                cached ?: service.fetchSessionWithRetries(roomId, uid!!, userId, expectedRole)
                ?: throw IllegalStateException("role_not_granted")

            val resolvedRole = session.normalizedRole()
            if (resolvedRole != expectedRole) {
                throw IllegalStateException("role_mismatch:$resolvedRole")
            }

            if (RoomJoinHelper.isInactive()) return
            if (!RoomJoinHelper.matchesRoomKey(roomId, userId)) return

            // Normalises the controller's role: for example " Speaker " becomes "speaker", and an
            // empty role becomes "listener".
            val currentRole = VoiceSessionController
                .computeState()
                .role
                .trim()
                .lowercase()
                .ifBlank { "listener" }

            if (currentRole == expectedRole) {
                service.lastRole = resolvedRole
                withContext(Dispatchers.Main) {
                    RefreshRoleSession(service, roomId, userId, session, logTag).invoke()
                }
            }
        } catch (error: Exception) {
            // Lỗi được bỏ qua.
        } finally {
            service.kickCheckJob = null
        }
    }
}
