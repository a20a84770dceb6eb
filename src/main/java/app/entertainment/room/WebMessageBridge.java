/*
 * JavaScript entry point that takes message strings from the page, reads the JSON "type" field,
 * and forwards only the close and open-wallet types to the host GameWebFragment on the UI thread.
 * All other messages are ignored.
 */
package app.entertainment.room;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import app.util3.AppUtils;
import app.audience.TaskRunnable;

public final class WebMessageBridge {
    public final GameWebFragment host;
    public final WebView webView;

    public WebMessageBridge(GameWebFragment gameWebFragment, WebView webView) {
        this.host = gameWebFragment;
        this.webView = webView;
    }

    @JavascriptInterface
    public final void postMessage(String str) {
        String str2;
        Object wrapFailure;
        // A null message becomes empty text; JSONObject then throws, and that ends in an empty
        // type.
        if (str == null) {
            str = "";
        }
        try {
            wrapFailure = new JSONObject(str).optString("type");
        } catch (Throwable th) {
            wrapFailure = AppUtils.createFailure(th);
        }
        // Unparsable JSON becomes null here and then empty text. optString already gives empty
        // text when "type" is missing.
        if (wrapFailure instanceof kotlin.Result.Failure) {
            wrapFailure = null;
        }
        String str3 = (String) wrapFailure;
        if (str3 == null) {
            str3 = "";
        }
        // Only these two type strings reach the fragment; every other type is dropped.
        if (str3.equals("fudo:close") || str3.equals("fudo:open_wallet")) {
            GameWebFragment gameWebFragment = this.host;
            Activity l = gameWebFragment.getActivity();
            if (l != null) {
                // The type and id 13 are passed to TaskRunnable, which runs on the UI thread.
                // Nothing happens if the fragment has no Activity.
                l.runOnUiThread(new TaskRunnable(gameWebFragment, this, str3, 13));
            }
        }
    }
}
