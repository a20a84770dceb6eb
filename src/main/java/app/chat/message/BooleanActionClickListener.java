/*
 * Forwards a click on a CP request message to the shared toggle handler as an accept or decline
 * flag. The flag comes from an id fixed at construction, so one class can serve two buttons.
 */
package app.chat.message;

import android.view.View;
import app.chat.deps.ChatToggleHandler;

/**
 * Same toggle-button pattern as [BooleanClickListener] but for a CP request
 * message — passes true (id 0) or false to the toggle handler if one is set.
 */
public final class BooleanActionClickListener implements android.view.View.OnClickListener {
    public final int id;
    public final ChatToggleHandler onToggle;
    public final CpRequestMessage target;

    public BooleanActionClickListener(ChatToggleHandler chatToggleHandler, CpRequestMessage cpRequestMessage, int i) {
        this.id = i;
        this.onToggle = chatToggleHandler;
        this.target = cpRequestMessage;
    }

    @Override
    public final void onClick(View view) {
        // Only id 0 sends true. Every other id, not just 1, falls to the default branch and sends
        // false. When no handler was given, the click does nothing.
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
