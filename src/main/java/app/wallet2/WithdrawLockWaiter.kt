package app.wallet2

import com.solvifen.app.core.network.model.WithdrawSecurityDto
import com.solvifen.app.feature.wallet.WalletActivity
import app.util4.ImageLoader
import kotlinx.coroutines.delay

internal class WithdrawLockWaiter(
    private val activity: WalletActivity,
) {
    /**
     * Shows the status now and, when a lock time is set, again after it passes.
     */
    suspend operator fun invoke(status: WithdrawSecurityDto?) {
        activity.showWithdrawSecurity(status)
        val lockUntil = (status?.pinLockedUntil ?: 0L).asMillis()
        if (lockUntil > 0L) {
            // pinLockedUntil is a point in time in epoch seconds: the wait lasts until it passes
            // (ImageLoader.secondsUntil, as the PIN screen counts it); zero or a missing value skips
            // the wait.
            delay(ImageLoader.secondsUntil(status?.pinLockedUntil ?: 0L) * 1000L)
            activity.showWithdrawSecurity(status)
        }
    }
}
