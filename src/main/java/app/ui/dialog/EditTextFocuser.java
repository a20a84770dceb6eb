/*
 * When the dialog is shown, this styles its window through PopupHelper.styleBottomWindow with
 * adjust-resize soft input and then focuses the edit text.
 */
package app.ui.dialog;

import app.dispatch.DispatchRunnable;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

public final class EditTextFocuser implements DialogInterface.OnShowListener {
    public final androidx.appcompat.app.AlertDialog dialog;
    public final EditText editText;
    public final Context context;

    public EditTextFocuser(androidx.appcompat.app.AlertDialog dlg, EditText et, Context ctx) {
        this.dialog = dlg;
        this.editText = et;
        this.context = ctx;
    }

    @Override public final void onShow(DialogInterface i) {
        Window w = dialog.getWindow();
        final Context ctx = context;
        if (w != null) {
            w.setBackgroundDrawableResource(android.R.color.transparent);
            PopupHelper.INSTANCE.styleBottomWindow(w, ctx);
            // ADJUST_RESIZE shrinks the window when the keyboard opens instead of panning it.
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        editText.requestFocus();
        // Posting makes the DispatchRunnable (mode 4) run after the focus request. Focus is
        // requested even when the window is null.
        editText.post(new DispatchRunnable(ctx, 4, editText));
    }
}
