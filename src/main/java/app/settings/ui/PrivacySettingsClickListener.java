/*
 * Click handler for PrivacySettingsActivity chosen by mode: 0 finishes the activity, 1 runs the
 * leaderboard consent flow, and any other value opens SpecialIdManageActivity. In mode 1 the
 * refresh action is a PrivacySettingsProvider in mode 0, which calls loadData(true).
 */
package app.settings.ui;

import android.content.Intent;
import android.view.View;

import com.solvifen.app.feature.profile.specialid.SpecialIdManageActivity;
import com.solvifen.app.feature.settings.ui.PrivacySettingsActivity;

public final class PrivacySettingsClickListener implements View.OnClickListener {
    public PrivacySettingsClickListener(PrivacySettingsActivity privacySettingsActivity, int i) {
        this.mode = i;
        this.activity = privacySettingsActivity;
    }
    public final int mode;
    public final PrivacySettingsActivity activity;

    @Override
    public final void onClick(View view) {
                switch (this.mode) {
                    case 0:
                        activity.finish();
                        return;
                    case 1: {
                        int userId = activity.userId;
                        PrivacySettingsProvider onConsent = new PrivacySettingsProvider(activity, 0);
                        // 未登录时直接刷新，否则先弹出排行榜授权对话框
                        if (userId <= 0) {
                            onConsent.invoke();
                        } else if (activity.getSupportFragmentManager().findFragmentByTag("LeaderboardConsentDialog") == null) {
                            ConsentDialogFragment dialog = new ConsentDialogFragment();
                            // The callback is attached before show, so it is in place by the time
                            // either consent button can be tapped; onConsent travels with it for
                            // use after the submission.
                            dialog.consentCallback = new ConsentResultHandler(activity, userId, dialog, onConsent);
                            dialog.show(activity.getSupportFragmentManager(), "LeaderboardConsentDialog");
                        }
                        return;
                    }
                    default:
                        activity.startActivity(new Intent(activity, SpecialIdManageActivity.class));
                        return;
                }
        }
}
