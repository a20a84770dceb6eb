/*
 * Requests a seat in a room and times the call. The outcome is reported to seatRequestGuard, a
 * diagnostic log and a toast. On success the room is noted as succeeded, and the toast says
 * whether a request was already pending. Every failure, including cancellation, notes the room as
 * failed.
 */
package app.voice.room

import com.solvifen.app.R
import android.os.SystemClock
import app.network.ApiClient
import app.util5.PathParser
import retrofit2.HttpException
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun VoiceSeatController.runSeatRequest(roomId: Int, seatIndex: Int, isAudience: Int) {
    // elapsedRealtime is monotonic, so the logged ms stays correct even if the wall clock changes.
    val startedAt = SystemClock.elapsedRealtime()
    try {
        val response = ApiClient.api().requestSeat(roomId, seatIndex, isAudience)
        seatRequestGuard.noteRequestSucceeded(roomId)
        val duration = SystemClock.elapsedRealtime() - startedAt
        PathParser.logDiagnostic(
            "seatreq",
            "request_sent",
            "room=$roomId seat=$seatIndex already_pending=${response.already_pending} ms=$duration"
        )
        val messageRes = if (response.already_pending) R.string.msg_request_pending else R.string.label_request_sent
        showToast(activity.getString(messageRes))
    } catch (exception: HttpException) {
        val duration = SystemClock.elapsedRealtime() - startedAt
        val code = exception.code()
        PathParser.logDiagnosticWarning("seatreq", "request_failed", "room=$roomId seat=$seatIndex http=$code ms=$duration")
        seatRequestGuard.noteRequestFailed(roomId)
        showToast(activity.getString(if (code == 403) R.string.msg_request_blocked else R.string.error_action_failed))
    } catch (exception: CancellationException) {
        seatRequestGuard.noteRequestFailed(roomId)
        throw exception
    } catch (exception: Exception) {
        // Only the exception class name is logged, not its message.
        val name = exception.javaClass.simpleName
        val duration = SystemClock.elapsedRealtime() - startedAt
        PathParser.logDiagnosticWarning("seatreq", "request_failed", "room=$roomId seat=$seatIndex type=$name ms=$duration")
        seatRequestGuard.noteRequestFailed(roomId)
        showToast(activity.getString(R.string.error_action_failed))
    }
}
