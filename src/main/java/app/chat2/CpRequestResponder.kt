package app.chat2

import android.widget.Toast
import app.badge.ProfileRepository
import app.chat.message.CpRequestMessage
import com.solvifen.app.core.network.model.RespondCpRequestRequestDto
import com.solvifen.app.feature.main.ChatMessagesActivity
import java.util.concurrent.CancellationException

/**
 * Posts the accept / decline answer for a CP request.
 *
 *  1. Sends `RespondCpRequestRequestDto(accept)` for the request id.
 *  2. On `response.ok == true`, clears the cache, toasts the
 *     accept/decline confirmation and lets the activity update itself.
 *  3. On non-ok, toasts `response.error_key ?: getString(2131889528)`.
 *  4. On any other [Exception], toasts `e.message ?: getString(2131889528)`;
 *     cancellation is rethrown.
 */
object CpRequestResponder {
    /**
     * Cancellation is rethrown; every other failure ends in a toast, so callers never see an
     * exception.
     */
    suspend fun respond(
        activity: ChatMessagesActivity,
        action: CpRequestMessage,
        accept: Boolean,
    ) {
        try {
            val response = activity.cpApi.value.respondCpRequest(
                action.requestId,
                RespondCpRequestRequestDto(accept),
            )
            // Cache clearing and the activity callback happen only on ok, leaving state untouched
            // on a refused answer.
            if (response.ok) {
                ProfileRepository.clear()
                Toast.makeText(
                    activity,
                    if (accept) activity.getString(2131886251)
                    else activity.getString(2131886254),
                    Toast.LENGTH_SHORT,
                ).show()
                activity.onCpRequestAnswered()
            } else {
                // The server's error_key is shown as-is when present; the fallback string is used
                // only when it is null.
                Toast.makeText(
                    activity,
                    response.error_key ?: activity.getString(2131889528),
                    Toast.LENGTH_SHORT,
                ).show()
            }
        } catch (cause: Exception) {
            // Checked before the toast so coroutine cancellation is not reported to the user as an
            // error.
            if (cause is CancellationException) {
                throw cause
            }
            Toast.makeText(
                activity,
                cause.message ?: activity.getString(2131889528),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
}
