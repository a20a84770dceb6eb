/*
 * Click handler that closes a HomeBannerPreviewActivity with a result code chosen by kind. Kind 0
 * sets result 0, which equals Activity.RESULT_CANCELED, and any other kind sets 2. Both branches
 * then finish the activity.
 */
package app.reward.upload;

import android.view.View;

import com.solvifen.app.feature.rewardscenter.ui.HomeBannerPreviewActivity;

import java.util.Set;

public final class HomeBannerCloseClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeBannerPreviewActivity activity;

    public HomeBannerCloseClickListener(HomeBannerPreviewActivity homeBannerPreviewActivity, int kind) {
        this.kind = kind;
        this.activity = homeBannerPreviewActivity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        HomeBannerPreviewActivity homeBannerPreviewActivity = this.activity;
        switch (kind) {
            case 0:
                Set set = HomeBannerPreviewActivity.imageExtensions;
                // The result is set before finish, so it is already in place when the activity
                // closes and reports back to its caller.
                homeBannerPreviewActivity.setResult(0);
                homeBannerPreviewActivity.finish();
                break;
            default:
                Set set2 = HomeBannerPreviewActivity.imageExtensions;
                homeBannerPreviewActivity.setResult(2);
                homeBannerPreviewActivity.finish();
                break;
        }
    }
}
