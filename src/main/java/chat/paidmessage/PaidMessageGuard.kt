/*
 * Decides whether a message may be sent to a user who charges for messages. gateMessage allows at
 * once without a user id or price, otherwise runs confirmCharge under a mutex. confirmCharge runs
 * a preflight limited to five seconds, then allows, denies with a toast or a balance dialog, skips
 * prompting for an acknowledged user and price pair, or suspends on a confirmation dialog.
 */
package chat.paidmessage

import com.solvifen.app.R
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LifecycleCoroutineScope
import app.session2.BalanceManager
import app.session2.UserSession2
import app.chat2.ChatMessagesProvider
import app.network.C2CChatApi
import app.ui.window.ImageLoader
import com.solvifen.app.core.network.model.C2CMessagePreflightRequestDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class PaidMessageGuard(
    val context: Context,
    val scope: LifecycleCoroutineScope,
    val api: C2CChatApi,
    chat: ChatMessagesProvider,
    val balanceProvider: ChatMessagesProvider
) {
    val priceProvider = chat
    /**
     * Double-checked locking on PaidMessageAckStore.lock creates one shared store from
     * application-context preferences.
     */
    val ackStore: PaidMessageAckStore = PaidMessageAckStore.instance
        ?: synchronized(PaidMessageAckStore.lock) {
            PaidMessageAckStore.instance ?: PaidMessageAckStore(
                context.applicationContext
                    .getSharedPreferences("c2c_paid_message_ack", Context.MODE_PRIVATE)
            ).also { PaidMessageAckStore.instance = it }
        }
    val mutex = Mutex()

    private suspend fun confirmCharge(
        chatId: Int,
        userId: Int,
        price: Int
    ): Boolean {
        val preflight = withTimeout(5_000) {
            runCatching {
                withContext(Dispatchers.IO) {
                    api.preflightC2CMessage(
                        price,
                        userId,
                        C2CMessagePreflightRequestDto(chatId)
                    )
                }
            }.getOrNull()
        }
        // A failed preflight, free pricing or a zero charge all allow the message; e.g.
        // charge_diamonds 0 returns true before any balance check.
        return if (preflight == null || preflight.pricing_mode.equals("free", ignoreCase = true) || preflight.charge_diamonds <= 0) true
        else if (!preflight.allowed) {
            Toast.makeText(context, R.string.fuduchat_spu_notenough_diamonds, Toast.LENGTH_SHORT)
                .show()
            false
        } else {
            val cost = preflight.charge_diamonds
            // A null balance counts as 0, so any positive cost, say 10, opens the insufficient
            // dialog.
            val balance = BalanceManager.balanceFlow.value?.diamonds ?: 0
            if (balance < cost) {
                ImageLoader.showChargeDialog(
                    context,
                    ChargeDialogKind.Insufficient,
                    cost,
                    balance,
                    balanceProvider
                )
                false
            } else if (userId > 0 && price > 0 && ackStore.prefs.getBoolean(
                    ackStore.ackKey(userId, price),
                    false
                )
            ) {
                // Charges for this pair were already acknowledged.
                true
            } else suspendCancellableCoroutine { continuation ->
                val dialog = ImageLoader.showChargeDialog(
                    context = context,
                    kind = ChargeDialogKind.Confirmation,
                    amount = cost,
                    balance = balance,
                    price = ConfirmCallback(this, userId, price, continuation)
                )
                // The confirm callback and this listener both hold the continuation that ends the
                // wait; cancelling the coroutine passes the dialog to ConfirmCancelHandler.
                dialog.setOnDismissListener(ConfirmDismissListener(continuation))
                continuation.invokeOnCancellation(ConfirmCancelHandler(this, dialog))
            }
        }
    }

    fun gateMessage(messageType: Int, onDenied: () -> Unit, onAllowed: () -> Unit) {
        val toUserId = UserSession2.getUserId(context)
        val price = (priceProvider.invoke() as? Number)?.toInt() ?: 0
        // Without a positive target id or price, onAllowed runs synchronously.
        if (toUserId == null || toUserId <= 0 || price <= 0) onAllowed()
        else scope.launch {
            // Holding the mutex across confirmCharge keeps a second message waiting until the
            // first check ends; finally releases it on denial, error or cancellation.
            mutex.lock()
            try {
                if (confirmCharge(messageType, toUserId, price)) onAllowed()
                else onDenied()
            } finally {
                mutex.unlock()
            }
        }
    }
}
