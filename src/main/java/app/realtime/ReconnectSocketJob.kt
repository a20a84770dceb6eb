package app.realtime

import android.content.Context
import app.session2.BalanceManager

/** Fetches the balance for a socket reconnect; any failure is ignored. */
suspend fun ChatRealtime.reconnectSocket(appContext: Context) {
    // A failed or throwing balance fetch is swallowed so reconnect handling continues.
    runCatching {
        val ctx = appContext.applicationContext
        // force = true asks for a fresh fetch; reason tags it as reconnect.
        BalanceManager.fetchBalance(ctx, source = "ws_reconnect", force = true)
    }
}
