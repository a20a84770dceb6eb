/*
 * Exposes native functions to page script in the H5 web view and reads the shared token, session
 * and safe-area holders the activity updates. getSession turns those holders and the stored user
 * data into a JSON string. The other entry points pass their JSON payloads to two private
 * handlers, one that opens a native screen and one that shares text. Bridge methods run on a
 * WebView background thread, so each UI action is posted with runOnUiThread.
 */
package app.h5.bridge

import android.content.Intent
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatDelegate
import app.session2.UserSession2
import app.store.InventoryTarget
import app.store.StoreFlag
import app.store.WalletTarget
import app.util3.AppUtils
import com.solvifen.app.feature.caldelia.ui.CaldeLiaActivity
import com.solvifen.app.feature.h5.ui.H5WebViewActivity
import com.solvifen.app.feature.wallet.WalletActivity
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

class H5JsBridge(
    val activity: H5WebViewActivity,
    private val h5HandoffToken: AtomicReference<String>,
    private val h5SessionResolved: AtomicBoolean,
    private val statusBarTopDp: AtomicInteger
) {
    /**
     * The script polls this method: sessionPending stays true and accessToken may be empty until
     * the resolved flag is set. A missing user id is sent as 0, and a missing nickname or avatar
     * is sent as "".
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun getSession() = JSONObject()
        .put("accessToken", h5HandoffToken.get().orEmpty())
        .put("sessionPending", !h5SessionResolved.get())
        .put("userId", UserSession2.getUserId(activity) ?: 0)
        .put("nickName", UserSession2.getNickName(activity).orEmpty())
        .put("avatar", UserSession2.getHeadImage(activity).orEmpty())
        .put("locale", AppCompatDelegate.getApplicationLocales().toLanguageTags().ifBlank {
            (activity.resources.configuration.locales.get(0) ?: Locale.getDefault()).toLanguageTag()
        })
        .put("platform", "android")
        .put("appVersion", "0.1.73")
        .put("safeAreaTop", statusBarTopDp.get())
        .toString()

    @JavascriptInterface
    fun close() = activity.runOnUiThread { activity.finish() }

    @JavascriptInterface
    fun share(payload: String?) = shareText(payload)

    @JavascriptInterface
    fun openNative(payload: String?) {
        routeNativeDestination(payload)
    }

    @JavascriptInterface
    fun postMessage(rawMessage: String?) {
        // Only the actions "share" and "openNative" do anything. A blank or missing action, or
        // JSON that can't be parsed, is ignored. The payload object is turned back into a string
        // so both handlers get the same input as the direct bridge calls.
        when (parseJsonObjectOrNull(rawMessage)?.optString("action")?.trim().orEmpty().ifEmpty { null }) {
            "share" -> shareText(parseJsonObjectOrNull(rawMessage)?.optJSONObject("payload")?.toString())
            "openNative" -> routeNativeDestination(parseJsonObjectOrNull(rawMessage)?.optJSONObject("payload")?.toString())
        }
    }

    private fun parseJsonObjectOrNull(raw: String?): JSONObject? = runCatching { JSONObject(raw.orEmpty()) }.getOrNull()

    private fun routeNativeDestination(payload: String?) {
        val json = runCatching { JSONObject(payload.orEmpty()) }.getOrNull()
        // Matching ignores case and surrounding spaces. For example, {"destination":" Store
        // ","tab":"CP"} gives StoreFlag(true), and any other tab gives StoreFlag(false).
        val destination = when (json?.optString("destination")?.trim()?.lowercase(Locale.US)) {
            "store" -> StoreFlag(json?.optString("tab")?.trim()?.lowercase(Locale.US) == "cp")
            "wallet", "recharge" -> WalletTarget
            "bag", "my_bag", "mybag", "inventory" -> InventoryTarget
            else -> null
        }
        // An unknown destination or bad JSON has no intent, so the method returns without doing
        // anything. A store target with the cp tab opens tab index 3, and any other store target
        // opens index 0.
        val intent = when (destination) {
            WalletTarget -> WalletActivity.createWalletIntent(activity)
            is StoreFlag -> AppUtils.createStoreIntent(activity, if (destination.cpTab) 3 else 0)
            InventoryTarget -> Intent(activity, CaldeLiaActivity::class.java)
            else -> null
        } ?: return
        activity.runOnUiThread { activity.startActivity(intent) }
    }

    private fun shareText(payload: String?) {
        val json = runCatching { JSONObject(payload.orEmpty()) }.getOrNull()
        // Text and url are trimmed, and empty ones are dropped. For example,
        // {"text":"Hi","url":"u"} gives "Hi\nu", and if both are empty the method returns without
        // sharing.
        val text = listOf(json?.optString("text")?.trim().orEmpty(), json?.optString("url")?.trim().orEmpty())
            .filter { it.isNotEmpty() }
            .joinToString("\n")
            .takeIf { it.isNotEmpty() }
            ?: return
        activity.runOnUiThread {
            activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, text)
            }, null))
        }
    }
}
