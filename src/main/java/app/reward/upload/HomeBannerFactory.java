/*
 * Function0 that builds a new BannerSkeleton for the stored HomeBannerPreviewActivity each time it
 * is invoked. kind selects a branch, but both branches construct the same thing, so every call
 * returns a separate new instance bound to the same activity.
 */
package app.reward.upload;

import com.solvifen.app.feature.rewardscenter.ui.HomeBannerPreviewActivity;

import java.util.Set;

public final class HomeBannerFactory implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final HomeBannerPreviewActivity activity;

    public HomeBannerFactory(HomeBannerPreviewActivity homeBannerPreviewActivity, int i) {
        this.kind = i;
        this.activity = homeBannerPreviewActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        HomeBannerPreviewActivity homeBannerPreviewActivity = this.activity;
        switch (i) {
            case 0:
                Set set = HomeBannerPreviewActivity.imageExtensions;
                return new BannerSkeleton(homeBannerPreviewActivity);
            default:
                Set set2 = HomeBannerPreviewActivity.imageExtensions;
                return new BannerSkeleton(homeBannerPreviewActivity);
        }
    }
}
