package app.update;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import app.ui.anim.FadeOutHolder;
import app.ui.anim.FadeOutRunnable;

import androidx.fragment.app.FragmentActivity;

/**
 * kind decides what target is. For 0 it is an ActivityTarget key into ActivityLinks.dialogs; for
 * any other kind it is a FadeOutHolder. A mismatched kind fails its cast.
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

            default: {
                FadeOutHolder fadeOutHolder = (FadeOutHolder) target;
                FadeOutRunnable runnable = fadeOutHolder.runnable;
                if (runnable != null) {
                    fadeOutHolder.view.removeCallbacks(runnable);
                }

                // Cleared even when nothing was pending, so the holder never keeps a runnable
                // after destruction.
                fadeOutHolder.runnable = null;
                break;
            }
        }
    }

}
