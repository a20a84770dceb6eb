/*
 * Runnable that GameJsBridge sends to the UI thread to carry out one page request on its
 * GameWebFragment2. The id chooses the request: 0 dismisses the fragment, 1 ends loading and hides
 * the error overlay, and any other id opens the wallet through the fragment's result launcher.
 * Each action first checks isAllowedPage for the bridge's WebView and does nothing if the check
 * fails. Throwables are caught and turned into failure values that are dropped, so a page request
 * cannot crash the UI thread.
 */
package app.entertainment.room;

import android.content.Context;
import android.view.View;

import com.solvifen.app.feature.wallet.WalletActivity;

import app.util3.AppUtils;
import databinding.ErrorOverlayBinding;

public final class GameBridgeTask implements Runnable {
    public final /* synthetic */ int $r8$classId;
    public final GameJsBridge bridge;
    public final GameWebFragment2 host;

    public GameBridgeTask(GameWebFragment2 gameWebFragment2, GameJsBridge gameJsBridge, int i) {
        this.$r8$classId = i;
        this.host = gameWebFragment2;
        this.bridge = gameJsBridge;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.$r8$classId;
        GameJsBridge gameJsBridge = this.bridge;
        GameWebFragment2 fragment = this.host;
        switch (i) {
            case 0:
                // The page check runs on the UI thread at execution time, not when the JavaScript
                // call arrived.
                if (fragment.isAllowedPage(gameJsBridge.webView)) {
                    try {
                        fragment.dismiss();
                        return;
                    } catch (Throwable th) {
                        AppUtils.createFailure(th);
                        return;
                    }
                }
                return;
            case 1:
                if (fragment.isAllowedPage(gameJsBridge.webView)) {
                    // Loading is turned off outside the try, so it happens even if hiding the
                    // overlay fails.
                    fragment.setLoading(false);
                    try {
                        ErrorOverlayBinding errorOverlayBinding = fragment.getBinding();
                        // A null binding, for example once the view is gone, leaves nothing to
                        // hide.
                        if (errorOverlayBinding != null) {
                            errorOverlayBinding.getErrorOverlay().setVisibility(View.GONE);
                            return;
                        }
                        return;
                    } catch (Throwable th2) {
                        AppUtils.createFailure(th2);
                        return;
                    }
                }
                return;
            default:
                if (fragment.isAllowedPage(gameJsBridge.webView)) {
                    try {
                        Context n = fragment.getContext();
                        // With no attached context there is nothing to launch from, so the request
                        // is ignored.
                        if (n != null) {
                            androidx.activity.result.ActivityResultLauncher activityResultLauncher = fragment.getResultLauncher();
                            activityResultLauncher.launch(WalletActivity.createWalletIntent(n), null);
                            return;
                        }
                        return;
                    } catch (Throwable th3) {
                        AppUtils.createFailure(th3);
                        return;
                    }
                }
                return;
        }
    }
}
