/*
 * Routes clicks from the peer header to PeerHeaderDeps callbacks by kind: 0 navigates back, 1
 * calls the avatar handler with owner.peerUserId, and any other kind triggers the new-messages
 * action.
 */
package app.chat.deps;

import android.view.View;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final PeerHeaderDeps owner;

    public ClickDispatcher(final PeerHeaderDeps owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 0 -> owner.navigateBack.invoke();
            case 1 -> { 
                final PeerHeaderDeps owner = this.owner;
                owner.onAvatarClick.invoke(owner.peerUserId);
            }
            default -> owner.onNewMessagesClick.invoke();
        }
    }
}
