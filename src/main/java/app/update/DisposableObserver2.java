package app.update;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.ui.anim.FadeOutHolder;
import app.ui.anim.FadeOutRunnable;

/**
 * The arm of another version that shared DisposableObserver's default kind: target is a FadeOutHolder
 * (which stands nowhere) whose pending FadeOutRunnable is removed on destroy. Nothing builds it;
 * kept out of the build.
 */
public final class DisposableObserver2 implements DefaultLifecycleObserver {

    public final Object target;
    public final int kind;

    public DisposableObserver2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        switch (kind) {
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
