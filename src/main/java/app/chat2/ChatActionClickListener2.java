/*
 * Handles the chat screen header action's click: for kind 0 it checks that no switch is pending,
 * the peer id is positive and the signed-in user differs from the peer, then marks a switch
 * pending, disables the action view and launches EnsureLoadedAction on the activity's lifecycle
 * scope with the peer and own ids. Other kinds do nothing.
 */
package app.chat2;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import app.session2.UserSession2;
import com.solvifen.app.feature.main.ChatMessagesActivity;

/**
 * ChatActionClickListener's kind 0, the header action view's click, which launches an app.chat2 EnsureLoadedAction that
 * stands nowhere. Kept out of the build, under its own name so the two never meet.
 */
public final class ChatActionClickListener2 implements View.OnClickListener {
    public final int kind;
    public final ChatMessagesActivity activity;

    public ChatActionClickListener2(ChatMessagesActivity activity, int kind) {
        super();        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ChatMessagesActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                if (!activity.switchPending && activity.peerUserId > 0) {
                    Integer usrId = UserSession2.getUserId(activity);
                    // A null id (no signed-in user) leaves the click without effect.
                    if (usrId != null) {
                        int j = usrId.intValue();
                        int id = activity.peerUserId;
                        if (j != id) {
                            // Set before the launch so repeated taps are ignored while it stays
                            // set; disabling the view serves the same end.
                            activity.switchPending = true;
                            View view2 = activity.actionView;
                            if (view2 != null) {
                                view2.setEnabled(false);
                            }
                            kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new EnsureLoadedAction(activity, id, j, null));
                        }
                    }
                }
                break;
        }
    }
}
