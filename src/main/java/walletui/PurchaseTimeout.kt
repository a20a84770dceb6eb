package walletui

import app.wallet2.PhaseTimer
import app.wallet2.WalletActionRunnable
import com.solvifen.app.feature.wallet.WalletActivity
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The product query's timeout in a wallet purchase: after 30 s with no answer (the query's own
 * timeout) the purchase error shows; [handled] is shared with ProductDetailsHandler, so only the
 * first of the two acts.
 */
class PurchaseTimeout(
    val handled: AtomicBoolean,
    val activity: WalletActivity,
    val completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(30000L)
        if (!handled.getAndSet(true)) {
            PhaseTimer.cancel("iap.flow", "reason=product_details_timeout")
            WalletActionRunnable(activity, 3).run()
        }
    }
}
