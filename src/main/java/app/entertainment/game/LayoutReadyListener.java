/*
 * Global-layout callback that lets a suspended coroutine wait until the overlay can actually be
 * drawn. Each layout pass checks the overlay, and the first pass that qualifies unregisters the
 * listener and resumes the waiting continuation with Unit.
 */
package app.entertainment.game;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resumes [listener] as soon as the overlay [FrameLayout]
 * is visible with non-zero dimensions, and stops listening for layouts.
 */
public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FrameLayout overlay;
    public final kotlinx.coroutines.CancellableContinuationImpl listener;
    public final ViewTreeObserver observer;

    public LayoutReadyListener(FrameLayout overlay, kotlinx.coroutines.CancellableContinuationImpl listener, ViewTreeObserver observer) {
        this.overlay = overlay;
        this.listener = listener;
        this.observer = observer;
    }

    @Override
    public final void onGlobalLayout() {
        View overlay = this.overlay;
        int visibility = overlay.getVisibility();
        // All three conditions must hold; for example, a visible overlay still measuring 0 wide
        // keeps the listener registered for the next pass.
        if (visibility == View.VISIBLE && overlay.getWidth() > 0 && overlay.getHeight() > 0) {
            ViewTreeObserver observer = this.observer;

            // removeOnGlobalLayoutListener throws if the observer is no longer alive. The catch
            // swallows that, so the resume below still happens.
            try {
                observer.removeOnGlobalLayoutListener(this);
            } catch (Throwable e) {
                kotlin.ResultKt.createFailure(e);
            }

            kotlinx.coroutines.CancellableContinuationImpl listener = this.listener;
            // Guards against resuming a continuation that was cancelled or already resumed by an
            // earlier pass.
            if (listener.isActive()) {
                listener.resumeWith(kotlin.Unit.INSTANCE);
            }
        }
    }
}
