package app.entertainment.room

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The Baishun sheet's job while its game is up (READY; `startLoadWhenReady` runs one at a time, and
 * stop, reload and error cancel it): every [PING_INTERVAL_MS] it asks for the wallet balance again, so
 * a balance the game changed on the server reaches the page through the sheet's wallet watch
 * (WalletFlowCollector). The interval is a plain choice, just above BalanceManager's 12 s minimum
 * between fetches, so each ping fetches.
 */
class ActiveSessionPinger(private val sheet: BaishunGameSheet) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (sheet.loadState == BaishunGameSheet.LoadState.READY) {
            delay(PING_INTERVAL_MS)
            if (sheet.loadState != BaishunGameSheet.LoadState.READY) return
            sheet.trackEvent("baishun.active_ping", false)
        }
    }

    companion object {
        const val PING_INTERVAL_MS = 15_000L
    }
}
