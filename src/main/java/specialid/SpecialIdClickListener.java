/*
 * Handles the two buttons of SpecialIdActivity: action 0 finishes the activity, and any other
 * action tries to claim the quoted code. A claim goes ahead only when an availability quote exists
 * and reports the code as available. Otherwise onUnavailable is called.
 */
package specialid;

import android.view.View;

import app.region.coroutine.DialogClickListener;

import com.solvifen.app.core.network.model.SpecialIdAvailabilityResponseDto;
import com.solvifen.app.feature.profile.specialid.SpecialIdActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class SpecialIdClickListener implements View.OnClickListener {
    public final int action;
    public final SpecialIdActivity activity;

    public SpecialIdClickListener(SpecialIdActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SpecialIdActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.finish();
                return;
            default:
                activity.dismissKeyboard();
                SpecialIdAvailabilityResponseDto quote = activity.availability;
                if (quote != null && quote.getAvailable()) {
                    String finalCode = quote.getFinal_code();
                    // A null or whitespace-only current code counts as having no code, so the
                    // claim starts at once. When a code is already set, a dialog shows the current
                    // code and the final code. Its positive button goes to DialogClickListener
                    // with kind 1, and its negative button has no listener, so it only dismisses
                    // the dialog.
                    if (activity.currentCode == null || kotlin.text.StringsKt.isBlank(activity.currentCode)) {
                        activity.claim();
                    } else {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                        builder.setTitle(2131889494);
                        builder.setMessage(activity.getString(2131889492, activity.currentCode, finalCode));
                        builder.setNegativeButton(2131886594, null).setPositiveButton(2131889491, new DialogClickListener(activity, 1)).show();
                    }
                } else {
                    activity.onUnavailable();
                }
        }
    }
}
