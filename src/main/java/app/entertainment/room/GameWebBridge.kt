/*
 * Exposes methods that page JavaScript can call; each call is posted to the WebView's thread as a
 * runnable bound to the sheet, because @JavascriptInterface methods run off the main thread.
 */
package app.entertainment.room

import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.audience.TaskRunnable
import org.json.JSONObject

class GameWebBridge(
    private val sheet: BaishunGameSheet,
    private val webView: WebView
) {

    @JavascriptInterface
    fun getConfig(params: String) {
        // Malformed JSON gives null; a missing key gives an empty name.
        val jsCallback = runCatching { JSONObject(params).optString("jsCallback").trim() }.getOrNull()
        webView.post(TaskRunnable(sheet, jsCallback, this, 14))
    }

    @JavascriptInterface
    fun gameLoaded(params: String?) {
        webView.post(GameAction(sheet, this))
    }

    @JavascriptInterface
    fun gameRecharge(params: String?) {
        webView.post(GameAction(sheet, 1))
    }

    @JavascriptInterface
    fun destroy(params: String?) {
        webView.post(GameAction(sheet, 0))
    }
}
