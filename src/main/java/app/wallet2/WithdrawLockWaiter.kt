package app.wallet2

import com.solvifen.app.core.network.model.WithdrawSecurityDto
import com.solvifen.app.feature.wallet.WalletActivity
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
            // lockUntil is a point in time in milliseconds: the wait lasts until it passes; zero or a
            // missing value skips the wait.
            delay(lockUntil - System.currentTimeMillis())
            activity.showWithdrawSecurity(status)
        }
    }
}
