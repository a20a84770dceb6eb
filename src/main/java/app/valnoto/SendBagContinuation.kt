/*
 * Sends a bag request on the IO dispatcher and applies the response to the owning dialog. On
 * success it updates the balance, publishes the result and dismisses the dialog. On failure it
 * shows either the insufficient-diamonds dialog or a toast. The `finally` block always clears
 * `isSending`, and restores progress and button state only while the dialog has a view.
 */
package app.valnoto

import com.solvifen.app.R
import android.widget.Toast
import com.solvifen.app.core.network.model.SendValnoToResponseDto
import app.bootstrap.VoiceChatUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SendBagContinuation(
    private val amount: Int,
    private val owner: ValnoToSendDialog,
    private val message: String,
) {
    suspend fun run() {
        try {
            val resp = withContext(Dispatchers.IO) {
                SendValnoToCoroutine(amount, owner, message)()
            } as SendValnoToResponseDto
            // The balance is updated before the `isAdded` checks, so it is applied even if the
            // dialog has already been detached.
            owner.updateBalance(amount, resp.sender_balance_diamonds)
            if (owner.isAdded) owner.publishSendSuccess(resp.room_id, resp.bag_id, resp.sender_can_claim)
            if (owner.isAdded) owner.dismissAllowingStateLoss()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it propagates normally instead of showing an error
            // toast.
            throw e
        } catch (e: Exception) {
            // Only an HTTP error yields a code. Any other failure leaves an empty string, which
            // leads to the toast path.
            val code = (e as? retrofit2.HttpException)?.let { VoiceChatUtils.extractErrorMessage(it) }.orEmpty()
            // The check matches either the exact code or text containing the phrase, ignoring
            // case.
            if (code.equals("insufficient_diamonds", ignoreCase = true) || code.contains("Insufficient diamonds", ignoreCase = true)) {
                owner.showInsufficientDialog()
            } else {
                val ownerCtx = owner.context
                if (ownerCtx != null) {
                    // If `errorMessageFor` returns null, the generic send-failed string is shown
                    // instead.
                    Toast.makeText(
                        ownerCtx,
                        owner.errorMessageFor(e) ?: ownerCtx.getString(R.string.lucky_bag_send_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } finally {
            // This runs after success, failure and cancellation alike, so a new send is never
            // blocked by a stale flag.
            owner.isSending = false
            if (owner.view != null) {
                owner.setProgressVisible(false)
                owner.refreshSendEnabled()
            }
        }
    }
}
