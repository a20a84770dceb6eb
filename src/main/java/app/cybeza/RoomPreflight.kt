/*
 * Decides whether re-entering a room may go ahead, fetching the room from the API when needed and
 * turning the outcome into a ProceedResult or a RejectResult. check returns ProceedResult without
 * a network call for non-positive ids, a recent entry, or a room that does not match the pending
 * one. Otherwise it fetches, logs slow or failed calls, and maps certain error values to
 * rejections. The fetch path runs between scope.b() and scope.a(null) on the shared Mutex, and
 * a(null) sits in finally so every exit path reaches it.
 */
package app.cybeza

import com.solvifen.app.R
import android.os.SystemClock
import android.util.Log
import app.network.ApiClient
import app.util3.AppUtils
import app.voice.room.LantaRenEntry
import kotlinx.coroutines.CancellationException

class RoomPreflight(private val deps: LoaderDeps) {

    private val scope: kotlinx.coroutines.sync.Mutex = kotlinx.coroutines.sync.Mutex()

    suspend fun check(roomId: Int, userId: Int, token: String, targetId: Int): ValidationResult {
        if (roomId <= 0 || userId <= 0 || targetId <= 0) return ProceedResult()
        if (LantaRenEntry.isRecentEntry(roomId, targetId)) return ProceedResult()
        scope.b()
        try {
            val pendingMatch = LantaRenEntry.matchesPendingRoom(roomId, targetId)
            if (!pendingMatch) return ProceedResult()
            // This is checked again after scope.b(), so an entry marked by another call that
            // finished in the meantime also skips the network request.
            if (LantaRenEntry.isRecentEntry(roomId, targetId)) return ProceedResult()
            val t0 = SystemClock.elapsedRealtime()
            return try {
                val result = ApiClient.lantaRenApi().getLantaRen(roomId, userId, token)
                LantaRenEntry.markIfMatches(roomId, targetId)
                val dt = SystemClock.elapsedRealtime() - t0
                // For example, a 950 ms fetch logs a warning with the network summary, or with
                // "net=NA" when deps.context is null. A 799 ms fetch logs nothing.
                if (dt >= 800L) {
                    val netSummary = deps.context?.let { AppUtils.getNetworkSummary(it) } ?: "net=NA"
                    Log.w("LantaRenPreflight", "preflight_slow took_ms=$dt threshold=800 $netSummary")
                }
                ProceedResult(preflightOk = true, preflightRecord = result)
            } catch (e: retrofit2.HttpException) {
                val dt = SystemClock.elapsedRealtime() - t0
                Log.w("LantaRenPreflight", "preflight_http_err room=$roomId code=${e.a} took_ms=$dt")
                // e.a values 401, 403 and 404 reject with a message and a reason tag. Any other
                // value proceeds with preflightOk = false, so the entry is not blocked.
                when (e.a) {
                    401 -> RejectResult(
                        deps.stringResolver(R.string.error_not_authorized),
                        "restore_denied_401",
                    )
                    403 -> RejectResult(
                        errorMessage(e),
                        "restore_denied_403",
                    )
                    404 -> RejectResult(
                        deps.stringResolver(R.string.voice_room_no_longer_available),
                        "restore_denied_404",
                    )
                    else -> ProceedResult(preflightOk = false)
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that the generic Exception catch below cannot
                // swallow it.
                throw e
            } catch (e: Exception) {
                val dt = SystemClock.elapsedRealtime() - t0
                Log.w("LantaRenPreflight", "preflight_other_err room=$roomId took_ms=$dt err=${e.javaClass.simpleName}")
                ProceedResult(preflightOk = false)
            }
        } finally {
            scope.a(null)
        }
    }

    fun errorMessage(e: retrofit2.HttpException): String {
        val resolver = deps.stringResolver
        // The when covers every JoinFailureReason. CLOSED and GENERIC resolve to the same string.
        return when (AppUtils.classifyJoinFailure(e)) {
            JoinFailureReason.VIP_REQUIRED -> resolver(R.string.voice_room2_vip_required)
            JoinFailureReason.KICKED -> resolver(R.string.voice_room2_kicked)
            JoinFailureReason.CLOSED -> resolver(R.string.voice_room_no_longer_available)
            JoinFailureReason.RESTRICTED -> resolver(R.string.voice_room_join_denied)
            JoinFailureReason.GENERIC -> resolver(R.string.voice_room_no_longer_available)
        }
    }
}
