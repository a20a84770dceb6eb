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
            // lockUntil is treated as seconds: 30 waits 30000 ms; zero or a missing value skips
            // the wait.
            delay(lockUntil * 1000)
            activity.showWithdrawSecurity(status)
        }
    }
}
