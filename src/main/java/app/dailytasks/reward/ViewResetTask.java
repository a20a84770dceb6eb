/*
 * Runnable posted for a LinearLayout. Kind 0 hands the layout to AppHelpers.dismissRewardToast,
 * and any other kind hides the layout and resets it.
 */
package app.dailytasks.reward;

import android.widget.LinearLayout;

import app.helpers.AppHelpers;
import com.solvifen.app.feature.host.ui.AgencyRankActivity;

public final class ViewResetTask implements Runnable {
    public final int kind;
    public final LinearLayout layout;

    public ViewResetTask(LinearLayout linearLayout, int i) {
        this.kind = i;
        this.layout = linearLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                AppHelpers.dismissRewardToast(this.layout);
                return;
            default:
                int i = AgencyRankActivity.DEFAULT_INDEX;
                LinearLayout linearLayout = this.layout;
                // 8 is View.GONE. Translation and tag are cleared as well, so the next showing
                // starts at rest with no leftover tag.
                linearLayout.setVisibility(8);
                linearLayout.setTranslationY(0.0f);
                linearLayout.setTag(null);
                return;
        }
    }
}
