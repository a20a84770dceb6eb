/*
 * Loads the baishun provider config for a BaishunGameSheet and applies it. It stores the config
 * and its JSON form on the sheet, answers a JavaScript callback that asked before the config
 * arrived, and starts a game that was waiting. A missing config, or any error other than
 * cancellation, shows the config-failed message.
 */
package app.entertainment.room

import com.solvifen.app.R
import android.webkit.WebView
import kotlin.coroutines.cancellation.CancellationException
import app.session2.BalanceManager

class ProviderConfigLoader(
    private val sheet: BaishunGameSheet,
    private val forceRefresh: Boolean,
    private val openedAtRealtimeMs: Long
) {
    suspend fun load() {
        try {
            val context = sheet.context?.applicationContext ?: sheet.activity?.applicationContext
            // The balance refresh is best effort; if it fails, the config load still goes ahead.
            context?.let { ctx -> runCatching { BalanceManager.fetchBalance(ctx, "baishun.provider_config", false) } }
            // A roomId of zero or below is sent as null.
            val roomId = sheet.roomId.takeIf { it > 0 }
            val result = sheet.cacheLazy.value.getProviderConfig("baishun", roomId, forceRefresh=forceRefresh)
            result.config?.let { readProviderConfig ->
                sheet.gameConfig = readProviderConfig
                val configUrl = sheet.buildConfigJson(readProviderConfig)
                        sheet.lastUrlKey = configUrl

                val pendingCallback = sheet.pendingUrl
                // The callback is evaluated as name(json); e.g. pendingUrl onConfig and json
                // {"a":1} evaluate onConfig({"a":1}).
                if (pendingCallback != null && pendingCallback.isNotBlank() && configUrl.isNotBlank()) {
                    sheet.pendingUrl = null
                    runCatching {
                        val webView = checkNotNull(sheet.binding).webView as WebView
                        val callUrl = "${pendingCallback}($configUrl)"
                        webView.post(JsEvaluateRunnable(webView, callUrl))
                    }
                }
                val pendingGame = sheet.pendingGame
                if (pendingGame != null) {
                    sheet.pendingGame = null
                    runCatching { sheet.loadGameUrl(pendingGame) }
                }
            } ?: sheet.showErrorResource(R.string.fudo_config_failed)
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            error.message?.let { message ->
                message.take(80)
            }
            sheet.showErrorResource(R.string.fudo_config_failed)
        }

    }
}
