package app.voice.room

import app.network.ApiClient
import java.util.concurrent.CancellationException

/**
 * Declines the seat invite. The host dialog is dismissed afterwards if it is
 * still active, whatever the outcome.
 */
class SeatReleaseCoroutine(
    private val roomId: Int,
    private val seatId: Int,
    private val userId: Int,
    private val source: String,
    private val host: InviteDialogFragment
) {
    /**
     * Sends false to decline the invite, with the same arguments an accept would use.
     */
    suspend fun run() {
        try {
            ApiClient.service().respondSeatInvite(roomId, seatId, userId, false, source)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops; all other failures are dropped
            // silently.
            throw e
        } catch (_: Exception) {
            // Failures are ignored.
        } finally {
            dismissUnlessDestroyed()
        }
    }

    /**
     * The dismissal is skipped when the host is no longer active.
     */
    private fun dismissUnlessDestroyed() {
        if (host.isAdded) host.dismissAllowingStateLoss()
    }
}
