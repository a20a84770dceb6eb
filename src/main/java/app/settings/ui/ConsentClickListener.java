/*
 * Click handler for ConsentDialogFragment whose mode picks the action: mode 0 opens the privacy
 * policy address in an external viewer, mode 1 reports GRANTED, and any other mode reports DENIED.
 * The two choice modes share the fragment's consentHandled flag, so after either button fires, a
 * later tap on either one does nothing. Both set the fragment busy before calling consentCallback,
 * and the result reaches a caller only if a callback has been attached.
 */
package app.settings.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import app.account.model.ConsentRequest;

public final class ConsentClickListener implements View.OnClickListener {
    public ConsentClickListener(ConsentDialogFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }
    public final int mode;
    public final ConsentDialogFragment fragment;

    @Override
    public final void onClick(View view) {
                switch (this.mode) {
                    case 0: {
                        SharedPreferences preferences = LeaderboardConsentHelper.INSTANCE.getPreferences(fragment.requireContext());
                        String privacyUrl = null;
                        // A cached address stored under this key takes precedence over the
                        // built-in default.
                        String cachedUrl = preferences.getString("leaderboard_consent.privacy_url_cache.v1", null);
                        // 缓存缺失或为空白时使用默认隐私政策地址
                        if (cachedUrl != null) {
                            if (!kotlin.text.StringsKt.isBlank(cachedUrl)) {
                                privacyUrl = cachedUrl;
                            }
                            // Reached when the cached value is blank, for example "  ", because
                            // privacyUrl was left null above.
                            if (privacyUrl == null) {
                                privacyUrl = "https://portal.example/wap/index.php?ctl=settings&act=article_show&article_id=2";
                            }
                        } else {
                            // The key is absent from the preferences.
                            privacyUrl = "https://portal.example/wap/index.php?ctl=settings&act=article_show&article_id=2";
                        }
                        // The viewer opens in its own task.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // startActivity throws ActivityNotFoundException when no app can handle
                        // the address; the catch keeps the click from crashing, and the method
                        // then returns without opening anything.
                        try {
                            fragment.startActivity(intent);
                        } catch (Throwable e) {
                            kotlin.ResultKt.createFailure(e);
                        }
                        return;
                    }
                    case 1: {
                        ConsentDialogFragment fragment = this.fragment;
                        // 只处理第一次选择
                        if (!fragment.consentHandled) {
                            // The flag is set before the callback runs, so a tap that arrives
                            // while the callback is working finds it already true.
                            fragment.consentHandled = true;
                            // Busy is set even when no callback is attached, in which case the
                            // choice is recorded but goes nowhere.
                            fragment.setBusy(true);
                            ConsentCallback consentCallback = fragment.consentCallback;
                            if (consentCallback != null) {
                                consentCallback.onResult(ConsentRequest.GRANTED);
                            }
                        }
                        return;
                    }
                    // Any mode other than 0 or 1 lands here; it mirrors case 1 but reports DENIED.
                    default: {
                        ConsentDialogFragment fragment = this.fragment;
                        if (!fragment.consentHandled) {
                            fragment.consentHandled = true;
                            fragment.setBusy(true);
                            ConsentCallback consentCallback = fragment.consentCallback;
                            if (consentCallback != null) {
                                consentCallback.onResult(ConsentRequest.DENIED);
                            }
                        }
                        return;
                    }
            }
    }
}
