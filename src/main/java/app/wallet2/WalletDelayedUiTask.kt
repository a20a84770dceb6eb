/*
 * Waits 3.5 seconds, then posts WalletActionRunnable with argument 6 to the UI thread, unless the
 * done flag was set during the wait.
 */
package app.wallet2

import com.solvifen.app.feature.wallet.WalletActivity
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicBoolean

internal suspend fun WalletDelayedUiTask(done: AtomicBoolean, activity: WalletActivity) {
    delay(3500L)
    if (done.get()) return
    activity.runOnUiThread(WalletActionRunnable(activity, 6))
}
