/*
 * Function0 that reads one value from the launching intent of a DordeMexMemberProgressActivity,
 * choosing which value by kind.
 */
package app.dordemex;

import android.app.Activity;

import com.solvifen.app.feature.dordemex.ui.members.DordeMexMemberProgressActivity;

import kotlin.jvm.functions.Function0;

public final class MemberIntentExtras implements Function0 {
    // 0 reads the user id extra, any other value reads the broker flag
    public final int kind;
    public final DordeMexMemberProgressActivity activity;

    public MemberIntentExtras(DordeMexMemberProgressActivity dordeMexMemberProgressActivity, int i) {
        this.kind = i;
        this.activity = dordeMexMemberProgressActivity;
    }

    @Override
    public final Object invoke() {
        // The intent is read on each call, so the result follows whatever intent the activity
        // holds at that moment.
        Activity activityContext = this.activity;
        switch (this.kind) {
            case 0:
                int defaultBrokerId = DordeMexMemberProgressActivity.DEFAULT_BROKER_ID;
                // An absent "user_id" extra yields 0, and the value is returned boxed as an
                // Integer.
                return Integer.valueOf(activityContext.getIntent().getIntExtra("user_id", 0));
            default:
                int defaultBrokerId2 = DordeMexMemberProgressActivity.DEFAULT_BROKER_ID;
                // An absent "as_broker" extra yields false, and the value is returned boxed as a
                // Boolean.
                return Boolean.valueOf(activityContext.getIntent().getBooleanExtra("as_broker", false));
        }
    }
}
