/*
 * Runs one script in a WebView, using a route chosen by the constructor. The three-argument
 * constructor sets id 0, which uses evaluateJavascript and catches errors. The two-argument
 * constructor sets id 1, which loads the script as a "javascript:" URL.
 */
package app.entertainment.room;

import android.webkit.WebView;

import app.util3.AppUtils;

public final class JsEvaluateRunnable implements Runnable {
    public final /* synthetic */ int $r8$classId;
    public final String script;
    public final WebView webView;

    public JsEvaluateRunnable(BaishunGameSheet baishunGameSheet, WebView webView, String str) {
        this.$r8$classId = 0;
        this.webView = webView;
        this.script = str;
    }

    public /* synthetic */ JsEvaluateRunnable(WebView webView, String str) {
        this.$r8$classId = 1;
        this.webView = webView;
        this.script = str;
    }

    @Override
    public final void run() {
        int i = this.$r8$classId;
        String str = this.script;
        WebView webView = this.webView;
        switch (i) {
            case 0:
                try {
                    // The null callback discards the script's result; a throw is caught and turned
                    // into a dropped failure value.
                    webView.evaluateJavascript(str, null);
                    break;
                } catch (Throwable th) {
                    AppUtils.createFailure(th);
                    return;
                }
            default:
                // This route has no catch, so a throw from loadUrl reaches whoever runs the
                // Runnable.
                webView.loadUrl("javascript:" + str);
                return;
        }
    }
}
