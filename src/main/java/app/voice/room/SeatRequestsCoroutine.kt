/*
 * Loads seat requests for the dialog on the IO dispatcher and applies them on the calling context.
 * On failure it shows a short toast. Whatever the outcome, it clears the requesting flag and
 * starts one queued reload if one was recorded while this load was running.
 */
package app.voice.room

import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.core.network.model.SeatRequestsResponseDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeatRequestsCoroutine(private val viewModel: SeatRequestsDialogFragment) {
    suspend fun run() {
        try {
            val resp: SeatRequestsResponseDto = withContext(Dispatchers.IO) {
                FetchRoomSnapshot(viewModel).run()
            }
            // The response is dropped if the dialog was detached while the fetch ran.
            if (viewModel.isAttached) {
                SeatRequestsDialogFragment.applyResponse(viewModel, resp)
            }
        } catch (_: Exception) {
            val ctx = viewModel.context
            // No toast is shown when the fragment has no context.
            if (ctx != null) {
                Toast.makeText(
                    ctx,
                    ctx.getString(R.string.mic_seat_requests_failed),
                    Toast.LENGTH_SHORT,
                ).show()
            }
        } finally {
            // This runs after success and after a caught failure alike. The pending flag is
            // cleared before the reload so that the queued request runs only once.
            viewModel.requesting = false
            if (viewModel.pendingReload) {
                viewModel.pendingReload = false
                viewModel.loadRequests("queued")
            }
        }
    }
}
