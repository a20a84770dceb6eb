/*
 * Forwards a click on an agency invite message to the shared toggle handler with a boolean. The
 * boolean is chosen by an id fixed at construction, so one class can back both buttons of the
 * invite.
 */
package app.chat.message;

import android.view.View;
import app.chat.deps.ChatToggleHandler;

/**
 * Click listener that passes true (id 0) or false, together with the agency
 * invite message, to the toggle handler if one is set.
 */
public final class BooleanClickListener implements android.view.View.OnClickListener {
    public final int id;
    public final ChatToggleHandler onToggle;
    public final AgencyInviteMessage target;

    /**
     * The id is the last argument, and callers pick the branch by passing 0 or any other value.
     */
    public BooleanClickListener(ChatToggleHandler chatToggleHandler, AgencyInviteMessage agencyInviteMessage, int i) {
        this.id = i;
        this.onToggle = chatToggleHandler;
        this.target = agencyInviteMessage;
    }

    @Override
    public final void onClick(View view) {
        // Any id other than 0 reaches the default branch and passes false. With a null handler,
        // neither branch calls anything.
        switch (this.id) {
            case 0:
                ChatToggleHandler chatToggleHandler = this.onToggle;
                if (chatToggleHandler != null) {
                    chatToggleHandler.invoke(this.target, Boolean.TRUE);
                    return;
                }
                return;
            default:
                ChatToggleHandler chatToggleHandler2 = this.onToggle;
                if (chatToggleHandler2 != null) {
                    chatToggleHandler2.invoke(this.target, Boolean.FALSE);
                    return;
                }
                return;
        }
    }
}
