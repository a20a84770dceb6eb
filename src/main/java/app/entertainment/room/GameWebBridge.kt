package app.entertainment.room

import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.audience.TaskRunnable
import org.json.JSONObject

class GameWebBridge(
    private val sheet: BaishunGameSheet,
    private val cache: WebView
) {

    @JavascriptInterface
    fun getConfig(params: String) {
        val jsCallback = runCatching { JSONObject(params).optString("jsCallback").trim() }.getOrNull()
        cache.post(TaskRunnable(sheet, jsCallback, this, 14))
    }

    @JavascriptInterface
    fun gameLoaded(params: String?) {
        cache.post(GameAction(sheet, this))
    }

    @JavascriptInterface
    fun gameRecharge(params: String?) {
        cache.post(GameAction(sheet, 1))
    }

    @JavascriptInterface
    fun destroy(params: String?) {
        cache.post(GameAction(sheet, 0))
    }
}
