/*
 * Lifecycle observer that dismisses its dialog when the observed owner reaches ON_DESTROY, so the
 * dialog does not outlive its host. Every kind value leads to the same check and dismiss, and
 * events other than ON_DESTROY are ignored.
 */
package app.agency;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import androidx.appcompat.app.AppCompatDialog;

public final class DismissRunnable implements LifecycleEventObserver {
    public final AppCompatDialog dialog;

    public final int kind;

    public DismissRunnable(AppCompatDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        switch (kind) {
            case 0:
            default:
                if (event == Lifecycle.Event.ON_DESTROY) {
                    dialog.dismiss();
                }
                break;
            case 1:
                if (event == Lifecycle.Event.ON_DESTROY) {
                    dialog.dismiss();
                }
                break;
        }
    }
}
