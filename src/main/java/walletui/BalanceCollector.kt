package walletui

import app.withdraw.ReadyState
import com.solvifen.app.feature.wallet.WalletActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the FUD balance as the withdraw data loads: the balance in FUD and in dollars (one FUD is
 * one dollar without a known price) on the FUD card, and the available cents, never below zero, as
 * the transfer sheet's limit; a pending financial refresh is done.
 */
class BalanceCollector(
    val activity: WalletActivity,
    val completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.withdrawVm.balanceFlow.collect { state ->
            if (state is ReadyState) {
                val cents = state.balance.availableCents
                val amount = cents / 100.0
                activity.fudBalance = amount
                activity.usdBalance = (state.settings.fudPriceUsd ?: 1.0) * amount
                activity.transferViewModel.value.maxCents = cents.coerceAtLeast(0)
                activity.updateFudBalance()
                // A pull refresh on the financial tab ends once its data is here.
                activity.onRefreshTaskDone("financial")
            }
        }
    }
}
