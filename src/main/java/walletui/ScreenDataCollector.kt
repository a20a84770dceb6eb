package walletui

import android.widget.Toast
import app.wallet2.ErrorState
import app.wallet2.SuccessState
import com.solvifen.app.feature.wallet.WalletActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the wallet's screen data as the view model loads it: the recharge rules go to the grid and
 * the balance to the open tab's card; a failed load shows its message. Either ends the wallet part of
 * a pull refresh.
 */
class ScreenDataCollector(
    val activity: WalletActivity,
    val completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.walletVm.packagesFlow.collect { state ->
            when (state) {
                is SuccessState -> {
                    val data = state.data
                    activity.screenData = data
                    activity.rechargeRuleCount = data.rules.size
                    activity.rechargeAdapter.submitList(data.rules)
                    if (activity.recentMode == WalletTab.SILVER) {
                        activity.diamondsBalance = data.balance.diamonds
                        activity.animateSilver(data.balance.silverCoin)
                    } else {
                        activity.silverBalance = data.balance.silverCoin
                        activity.animateDiamonds(data.balance.diamonds)
                    }
                    activity.updateDiamondButton()
                    // A fresh load ends the wallet part of a pull refresh; a cached one does not.
                    if (!state.fromCache) activity.onRefreshTaskDone("wallet")
                }
                is ErrorState -> {
                    Toast.makeText(activity, state.message, Toast.LENGTH_SHORT).show()
                    activity.onRefreshTaskDone("wallet")
                }
                else -> {}
            }
        }
    }
}
