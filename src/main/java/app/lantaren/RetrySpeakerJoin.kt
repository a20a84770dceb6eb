/*
 * Retries getting a speaker session in the background. After a 1.5 s wait it makes up to three
 * attempts. It stops early when the join is inactive, the room key no longer matches, lastRole is
 * already speaker, or a cached or freshly fetched speaker session exists. However it ends, it
 * clears the manager's warmupJob.
 */
package app.lantaren

import app.cybeza.RoomJoinHelper
import app.cybeza.VoiceSessionController
import kotlinx.coroutines.delay

internal class RetrySpeakerJoin(
    private val service: ZegoSessionManager,
    private val roomId: Int,
    private val userId: Int,
    private val uid: Int?,
) {
    suspend operator fun invoke() {
        try {
            val intervals = service.networkState

            // Chờ 1.5s trước lần thử đầu tiên.
            delay(1_500L)
            // A return inside repeat exits invoke itself, because repeat is inline, so the finally
            // block still runs.
            repeat(3) {
                if (RoomJoinHelper.isInactive()) return
                if (!RoomJoinHelper.matchesRoomKey(roomId, userId)) return
                if (service.lastRole == "speaker") return

                val cached = service.getCachedSession(
                    roomId, uid!!, VoiceSessionController.sessionLabel, "speaker"
                )
                if (cached != null) return

                val fetched = service.fetchSession(
                    roomId = roomId,
                    idB = uid!!,
                    rawSession = VoiceSessionController.sessionLabel,
                    rawRole = "speaker",
                    forceRefresh = false,
                    maxAgeMs = 300_000L,
                    timeoutMs = 12_000L
                )
                if (fetched != null) return

                // The wait comes only between attempts, after it = 0 and 1 but not after the last.
                // At worst that is about 1.5 + 60 s plus the time the fetches take.
                if (it < 3 - 1) {
                    delay(30_000L)
                }
            }
        } catch (error: Exception) {
            // Lỗi được bỏ qua.
        } finally {
            service.warmupJob = null
        }
    }
}
