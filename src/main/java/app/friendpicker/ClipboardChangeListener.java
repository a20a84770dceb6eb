/*
 * Forwards every primary-clip change from the system clipboard to its owning FriendPickerDialog,
 * which then updates its paste visibility.
 */
package app.friendpicker;

import android.content.ClipboardManager;

public final class ClipboardChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {
    public final FriendPickerDialog owner;

    public ClipboardChangeListener(FriendPickerDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onPrimaryClipChanged() {
        owner.updatePasteVisibility();
    }
}
