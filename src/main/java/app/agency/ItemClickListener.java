package app.agency;

import app.ui.sheet.BaseDialog;
import func.OneArgFunction;

public final class ItemClickListener implements android.view.View.OnClickListener {
    public final BaseDialog dialog;

    public final boolean dismissOnly;

    public final OneArgFunction callback;

    public final int index;

    public ItemClickListener(BaseDialog dialog, boolean dismissOnly, OneArgFunction callback, int index) {
        this.dialog = dialog;
        this.dismissOnly = dismissOnly;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public final void onClick(android.view.View v) {
        dialog.dismiss();
        if (!dismissOnly) {
            callback.invoke(Integer.valueOf(index));
        }
    }
}
