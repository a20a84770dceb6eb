/*
 * Dismiss hook for a dialog shown over an activity. It drops the activity's entry from
 * DialogHelper.dialogsByActivity and detaches the cleanup observer from the lifecycle it was
 * given.
 */
package app.mirolix;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.WeakHashMap;

import app.agency.DismissRunnable;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Activity activity;
    public final androidx.lifecycle.Lifecycle callback;
    public final DismissRunnable cleanup;
    public final androidx.appcompat.app.AppCompatDialog token;

    public DialogDismissListener(Activity activity, androidx.appcompat.app.AppCompatDialog dialog, androidx.lifecycle.Lifecycle lifecycle, DismissRunnable dismissRunnable) {
        this.activity = activity;
        this.token = dialog;
        this.callback = lifecycle;
        this.cleanup = dismissRunnable;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        // The map holds activities as weak keys, so entries for collected activities disappear on
        // their own. This removal covers dialogs dismissed while the activity is still alive.
        WeakHashMap weakHashMap = DialogHelper.dialogsByActivity;
        Activity activity = this.activity;
        // only forget the dialog if it is still the one registered for this activity
        if (weakHashMap.get(activity) == this.token) {
            weakHashMap.remove(activity);
        }
        androidx.lifecycle.Lifecycle lifecycle = this.callback;
        // The lifecycle may be null, and then only the map entry is handled.
        if (lifecycle != null) {
            lifecycle.removeObserver(this.cleanup);
        }
    }
}
