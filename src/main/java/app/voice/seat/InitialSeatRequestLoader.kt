package app.voice.seat

import app.log.EventLog
import app.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the pending seat-request count of a room once, logs how it went and then
 * hands a follow-up action to the owner's dispatcher, whether the load worked or not.
 */
internal class InitialSeatRequestLoader(
    private val owner: SeatRequestsBubble,
    private val roomId: Int,
    private val seatCount: Int,
) {

    /**
     * Runs once per call; the follow-up dispatch below happens after both success and failure, so
     * callers always get the next bubble step.
     */
    suspend fun load() {
        val t0 = android.os.SystemClock.elapsedRealtime()
        try {
            // The network call runs on the IO dispatcher; the count is written back on the
            // caller's context.
            val dto = withContext(Dispatchers.IO) {
                ApiClient.service().getSeatRequests(roomId, seatCount)
            }
            owner.requestCount = dto.pending_count
            val ms = android.os.SystemClock.elapsedRealtime() - t0
            EventLog.log("seatreq", "initial_fetch", "room=$roomId count=${dto.pending_count} ms=$ms")
        } catch (e: Exception) {
            // Only the exception type is logged, not its message.
            val ms = android.os.SystemClock.elapsedRealtime() - t0
            EventLog.warn("seatreq", "initial_fetch_failed", "room=$roomId type=${e.javaClass.simpleName} ms=$ms")
        }
        // Dispatched outside the try, so an exception from dispatch itself is not caught or logged
        // here.
        owner.deps.runOnUiThread.invoke(
            SeatRequestsAction(
                owner,
                3
            )
        )
    }
}
