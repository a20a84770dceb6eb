package walletui

import com.solvifen.app.feature.wallet.WalletActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Shows each loaded withdraw security state on the wallet's security badge (its dot colour and
 * description); nothing is shown until the first state arrives.
 */
class WithdrawSecurityCollector(
    val activity: WalletActivity,
    val completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.securityVm.securityFlow.collect { dto ->
            if (dto != null) activity.applyWithdrawSecurity(dto)
        }
    }
}
