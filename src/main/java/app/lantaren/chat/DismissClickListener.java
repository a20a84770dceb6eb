/*
 * Dismisses the popup when the view is clicked. Every action value, 0 through 2 and any other,
 * ends in the same dismiss call.
 */
package app.lantaren.chat;

import android.view.View;
import android.widget.PopupWindow;

public final class DismissClickListener implements View.OnClickListener {
    public final PopupWindow popup;
    /**
     * Only chooses the switch branch in onClick; it does not change what happens.
     */
    public final int action;

    public DismissClickListener(PopupWindow popupWindow, int i) {
        this.action = i;
        this.popup = popupWindow;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.popup.dismiss();
                return;
            case 1:
                this.popup.dismiss();
                return;
            case 2:
                this.popup.dismiss();
                return;
            default:
                this.popup.dismiss();
                return;
        }
    }
}
