/*
 * Handles clicks on the help center screen, with the id given at construction picking the action.
 * Id 0 closes the activity; any other value starts support feedback from that activity.
 */
package app.settings.help;

import android.app.Activity;
import android.view.View;

import app.feedback.SupportMailer;
import com.solvifen.app.feature.settings.ui.help.HelpCenterActivity;

import java.util.List;

public final class HelpCenterClickListener implements View.OnClickListener {
    public final int id;
    public final HelpCenterActivity activity;

    public HelpCenterClickListener(HelpCenterActivity helpCenterActivity, int i) {
        this.id = i;
        this.activity = helpCenterActivity;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        switch (id) {
            case 0:
                {
                    List list = HelpCenterActivity.helpItems;
                    // finish ends this screen only; the activity is still the current context at
                    // this point.
                    activity.finish();
                    return;
                }
            default:
                {
                    List list = HelpCenterActivity.helpItems;
                    // The activity is passed as the context for the feedback flow.
                    SupportMailer.sendFeedback(activity, null);
                    return;
                }
        }
    }
}
