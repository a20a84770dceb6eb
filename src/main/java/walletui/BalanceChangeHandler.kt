package walletui

import app.session2.BalanceEvent
import com.solvifen.app.feature.wallet.WalletActivity
import kotlin.coroutines.Continuation

/**
 * The wallet screen's reaction to the stored balance (BalanceManager.balanceFlow) while it is
 * started: a balance other than the last one seen animates the open tab's card (diamonds, or
 * silver on the silver tab) and takes the other value as it is.
 */
class BalanceChangeHandler(
    val activity: WalletActivity,
    val completion: Continuation<*>?,
) : suspend (BalanceEvent?) -> Unit {

    override suspend fun invoke(event: BalanceEvent?) {
        if (event == null || event == activity.lastBalance) return
        activity.lastBalance = event
        if (activity.recentMode == WalletTab.SILVER) {
            activity.diamondsBalance = event.diamonds
            activity.animateSilver(event.silverCoin)
        } else {
            activity.silverBalance = event.silverCoin
            activity.animateDiamonds(event.diamonds)
        }
    }
}
