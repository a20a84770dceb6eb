package app.entertainment.room

import app.session2.BalanceManager
import kotlinx.coroutines.CoroutineScope

/**
 * The Baishun sheet's wallet watch (its balance job): each balance the app learns is pushed to the
 * game page, unless it equals the last one seen (the sheet's balanceSnapshot, compared as
 * BaishunGameSheet.balanceToString writes it).
 */
class WalletFlowCollector(private val sheet: BaishunGameSheet) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        BalanceManager.balanceFlow.collect { event ->
            if (event == null) return@collect
            val key = BaishunGameSheet.balanceToString(event)
            if (key == sheet.balanceSnapshot) return@collect
            sheet.balanceSnapshot = key
            sheet.pushBalanceToPage(event)
        }
    }
}
