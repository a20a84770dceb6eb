package chat.paidmessage

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * The confirm button of the paid-message dialog: remembers the (user, price) pair in the guard's
 * acknowledgement store, so it is not asked again, and lets the message through.
 */
class ConfirmCallback(
    val guard: PaidMessageGuard,
    val userId: Int,
    val price: Int,
    val continuation: CancellableContinuation<Boolean>,
) : () -> Any? {
    override fun invoke(): Any? {
        val store = guard.ackStore
        store.prefs.edit().putBoolean(store.ackKey(userId, price), true).apply()
        if (continuation.isActive) continuation.resume(true)
        return Unit
    }
}
