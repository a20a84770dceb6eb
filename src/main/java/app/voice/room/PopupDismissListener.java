/*
 * Clears the controller's seatMenuPopup reference when a popup closes, but only if that popup is
 * still the one stored.
 */
package app.voice.room;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final VoiceSeatController owner;
    public final PopupWindow popup;

    public PopupDismissListener(VoiceSeatController voiceSeatController, PopupWindow popupWindow) {
        this.owner = voiceSeatController;
        this.popup = popupWindow;
    }

    @Override
    public final void onDismiss() {
        VoiceSeatController voiceSeatController = this.owner;
        PopupWindow popupWindow = this.popup;
        // The identity check stops a late dismiss of an older popup from wiping the reference to a
        // newer one.
        if (voiceSeatController.seatMenuPopup == popupWindow) {
            voiceSeatController.seatMenuPopup = null;
        }
    }
}
