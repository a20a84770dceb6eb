/*
 * Dismiss listener that undoes a dialog's bookkeeping. It drops the activity's entry from
 * ActivityStyler's shared weak map, unregisters the lifecycle observer, and finally runs the
 * optional callback, so the callback sees the cleanup already done.
 */
package app.agency;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.WeakHashMap;

import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import kotlin.jvm.functions.Function0;

public final class DismissCleanup implements DialogInterface.OnDismissListener {

    public final Activity activity;

    public final AppCompatDialog dialog;

    public final Lifecycle lifecycle;

    public final DismissRunnable observer;

    public final Function0 onDismissCallback;

    public DismissCleanup(Activity activity, AppCompatDialog dialog, Lifecycle lifecycle, DismissRunnable observer, Function0 onDismissCallback) {
        this.activity = activity;
        this.dialog = dialog;
        this.lifecycle = lifecycle;
        this.observer = observer;
        this.onDismissCallback = onDismissCallback;
    }

    @Override
    public final void onDismiss(android.content.DialogInterface dialog) {
        WeakHashMap dialogsByActivity = ActivityStyler.dialogsByActivity;
        Activity activity = this.activity;
        // The identity check removes the entry only while it still points at this dialog, so a
        // later dialog stored for the same activity stays registered when an older one is
        // dismissed.
        if (dialogsByActivity.get(activity) == this.dialog) {
            dialogsByActivity.remove(activity);
        }
        Lifecycle lifecycle = this.lifecycle;
        // A null lifecycle is accepted; in that case observer removal is skipped.
        if (lifecycle != null) {
            lifecycle.removeObserver(this.observer);
        }
        // trackDialog takes a nullable callback: without one, dismissing only cleans up.
        if (this.onDismissCallback != null) {
            this.onDismissCallback.invoke();
        }
    }
}
