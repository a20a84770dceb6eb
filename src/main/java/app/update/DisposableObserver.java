package app.update;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import androidx.fragment.app.FragmentActivity;

/**
 * kind decides what target is. For 0 it is an ActivityTarget key into ActivityLinks.dialogs (the
 * FadeOutHolder arm of another version, which nothing builds, stands in DisposableObserver2).
 */
public final class DisposableObserver implements DefaultLifecycleObserver {

    public final Object target;
    public final int kind;

    public DisposableObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        switch (kind) {
            case 0: {
                // Removing the entry before dismissing keeps the map from holding a dialog for a
                // destroyed owner.
                AppCompatDialog dialog = (AlertDialog) ActivityLinks.dialogs.remove((FragmentActivity) target);
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }

            default:
                // The FadeOutHolder arm (nothing builds it) stands in DisposableObserver2.
                throw new IllegalArgumentException("kind " + kind);
        }
    }

}
