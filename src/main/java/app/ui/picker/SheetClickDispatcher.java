package app.ui.picker;

import android.view.View;

/**
 * Click listener for the sheet's buttons: index 0 goes back, any other index confirms.
 */
public final class SheetClickDispatcher implements View.OnClickListener {
    public final int index; public final ActionDialogPanel holder;

    public SheetClickDispatcher(ActionDialogPanel holder, int index) {
        this.index = index;
        this.holder = holder;
    }

    @Override public void onClick(View v) {
        switch (index) {

            case 0: holder.onBack.invoke();    break;
            // Every index but 0 confirms, so an unexpected index also confirms.
            default: holder.onConfirm.invoke(); break;
        }
    }
}
