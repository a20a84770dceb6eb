package app.voice.room

import android.widget.Toast
import app.bootstrap.VoiceChatUtils
import app.network.ApiClient
import com.solvifen.app.R
import java.util.concurrent.CancellationException

/**
 * Accepts the seat invite for [userId] on [seatId] and checks that the returned
 * layout shows the user on that seat. Errors other than cancellation are shown
 * as a toast. The host dialog is dismissed afterwards if it is still active,
 * whatever the outcome.
 */
class SeatOccupancyCheck(
    private val roomId: Int,
    private val seatId: Int,
    private val userId: Int,
    private val source: String,
    private val host: InviteDialogFragment
) {
    /**
     * Runs on the caller's coroutine; the host dialog is dismissed in every outcome, including
     * cancellation.
     */
    suspend fun run() {
        try {
            val layout = ApiClient.service().respondSeatInvite(
                roomId,
                seatId,
                userId,
                true,
                source
            )
            // A layout without this user on this seat counts as a stale invite, even though the
            // call returned normally.
            if (layout.seats.none { it.seat_id == seatId && it.user?.user_id == userId }) {
                host.context?.let {
                    Toast.makeText(it, R.string.invite_no_longer_pending, Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the caller's coroutine stops instead of showing it as an
            // error toast.
            throw e
        } catch (e: Exception) {
            val context = host.context
            if (context != null) {
                // Falls back from the mapped error text to the exception message, then to a
                // generic string.
                val message = VoiceChatUtils.describeApiError(context, VoiceChatUtils.parseHttpException(e))
                    ?: e.message
                    ?: context.getString(R.string.error_unknown)
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        } finally {
            // The finally block also runs on cancellation, so the dialog closes then too.
            dismissUnlessDestroyed()
        }
    }

    private fun dismissUnlessDestroyed() {
        if (host.isAdded) host.dismissAllowingStateLoss()
    }
}
