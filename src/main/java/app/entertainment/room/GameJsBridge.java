/*
 * Methods that JavaScript in the game page can call. Android runs these calls off the UI thread,
 * so each method passes the real work to a GameBridgeTask on the UI thread. closeGame and pay go
 * through the host's Activity and do nothing when the fragment has no Activity. loadComplete posts
 * to the WebView instead.
 */
package app.entertainment.room;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public final class GameJsBridge {
    public final GameWebFragment2 host;
    public final WebView webView;

    public GameJsBridge(GameWebFragment2 gameWebFragment2, WebView webView) {
        this.host = gameWebFragment2;
        this.webView = webView;
    }

    @JavascriptInterface
    public final void closeGame() {
        GameWebFragment2 gameWebFragment2 = this.host;
        Activity l = gameWebFragment2.getActivity();
        if (l != null) {
            l.runOnUiThread(new GameBridgeTask(gameWebFragment2, this, 0));
        }
    }

    /**
     * Posting to the WebView queues the task on the UI thread without needing an Activity.
     */
    @JavascriptInterface
    public final void loadComplete() {
        GameBridgeTask gameBridgeTask = new GameBridgeTask(this.host, this, 1);
        this.webView.post(gameBridgeTask);
    }

    @JavascriptInterface
    public final void pay() {
        GameWebFragment2 gameWebFragment2 = this.host;
        Activity l = gameWebFragment2.getActivity();
        if (l != null) {
            l.runOnUiThread(new GameBridgeTask(gameWebFragment2, this, 2));
        }
    }

    /**
     * The String overloads ignore their argument, so the page may call each method with or without
     * a parameter.
     */
    @JavascriptInterface
    public final void closeGame(String str) {
        closeGame();
    }

    @JavascriptInterface
    public final void loadComplete(String str) {
        loadComplete();
    }

    @JavascriptInterface
    public final void pay(String str) {
        pay();
    }
}
