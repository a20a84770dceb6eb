/*
 * Click handler that dismisses its dialog and then runs a callback.
 */
package app.ui.dialog;

import kotlin.jvm.functions.Function0;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;
    public final Function0 callback;
    public final int action;

    public DismissClickListener(androidx.appcompat.app.AlertDialog dlg, Function0 fn, int type) {
        this.action = type;
        this.dialog = dlg;
        this.callback = fn;
    }

    @Override
    public final void onClick(View v) {
        // Every branch dismisses before it runs the callback. Only action 0 checks the callback
        // for null, so any other action needs a non-null callback, or the click throws after the
        // dismiss.
        switch (action) {
            case 0:
                dialog.dismiss();
                Function0 fn = this.callback;
                if (fn != null) fn.invoke();
                break;
            case 1:
                this.dialog.dismiss();
                this.callback.invoke();
                break;
            case 2, 3:
                this.dialog.dismiss();
                this.callback.invoke();
                break;
            default:
                dialog.dismiss();
                callback.invoke();
                break;
        }
    }
}
