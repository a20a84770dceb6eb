package app.entertainment.room;

import android.content.Context;
import android.widget.LinearLayout;

import com.solvifen.app.feature.wallet.WalletActivity;

import app.util.AppHelpers;
import app.util3.AppUtils;
import app.databinding.ErrorOverlayBinding;

/**
 * UI-thread work for the script bridge: 0 closes, 1 marks loading done, others open the wallet.
 */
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
        GameWebFragment2 this$0 = this.host;
        switch (i) {
            case 0:
                // Every branch first checks that the web view still shows an allowed page, so a
                // stray page cannot drive these actions.
                if (GameWebFragment2.isAllowedPage(this$0, gameJsBridge.webView)) {
                    try {
                        this$0.c0();
                        return;
                    } catch (Throwable th) {
                        AppUtils.createFailure(th);
                        return;
                    }
                }
                return;
            case 1:
                if (GameWebFragment2.isAllowedPage(this$0, gameJsBridge.webView)) {
                    // The flag is set before the overlay is touched, so it holds even if binding
                    // is null or hiding throws.
                    this$0.isLoading = true;
                    try {
                        ErrorOverlayBinding errorOverlayBinding = this$0.binding;
                        if (errorOverlayBinding != null) {
                            ((LinearLayout) errorOverlayBinding.root).setVisibility(8);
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
                if (GameWebFragment2.isAllowedPage(this$0, gameJsBridge.webView)) {
                    try {
                        Context n = this$0.n();
                        // With no context the wallet launch is skipped silently.
                        if (n != null) {
                            androidx.activity.result.ActivityResultLauncher activityResultLauncher = this$0.resultLauncher;
                            int i2 = WalletActivity.S0;
                            activityResultLauncher.a(AppHelpers.createWalletIntent(n), null);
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
