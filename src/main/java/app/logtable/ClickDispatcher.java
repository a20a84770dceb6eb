/*
 * Turns a no-argument Kotlin function into an Android click listener. The constructor stores a
 * kind and an action, and each click runs the action. The kind only picks a switch branch. Every
 * branch ends by invoking the same action, so one class serves many click sites.
 */
package app.logtable;

import android.view.View;

import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity;
import com.solvifen.app.feature.invitation.ui.InvitationActivity;
import com.solvifen.app.feature.settings.ui.SettingsActivity;
import com.solvifen.app.feature.settings.ui.about.AboutActivity;
import com.solvifen.app.feature.voice.music.MusicMiniPlayerView;

import java.util.List;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Invoked on every click. Only kind 3 checks it for null; every other kind calls it directly
     * and throws a NullPointerException when it is null.
     */
    public final kotlin.jvm.functions.Function0 action;
    /**
     * Any int is accepted: 0 to 12 match a case, and anything else, negative or above 12, falls to
     * the default branch.
     */
    public final int kind;

    public ClickDispatcher(int kind, kotlin.jvm.functions.Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.action.invoke();
                return;
            case 1:
                this.action.invoke();
                return;
            case 2:
                this.action.invoke();
                return;
            case 3:
                // Kind 3 copies the action and checks it for null, so a click with no action does
                // nothing instead of throwing.
                kotlin.jvm.functions.Function0 function02 = this.action;
                if (function02 != null) {
                    function02.invoke();
                    return;
                }
                return;
            case 4:
                this.action.invoke();
                return;
            case 5:
                int i = MusicMiniPlayerView.DEFAULT_VALUE;
                this.action.invoke();
                return;
            case 6:
                int i2 = DailyTasksActivity.INITIAL_STATE;
                this.action.invoke();
                return;
            case 7:
                this.action.invoke();
                return;
            case 8:
                this.action.invoke();
                return;
            case 9:
                this.action.invoke();
                return;
            case 10:
                this.action.invoke();
                return;
            case 11:
                int i3 = InvitationActivity.DEFAULT_FLAG;
                this.action.invoke();
                return;
            case 12:
                int i4 = SettingsActivity.UNSET_VALUE;
                this.action.invoke();
                return;
            default:
                List list = AboutActivity.LEGAL_LINKS;
                this.action.invoke();
                return;
        }
    }
}
