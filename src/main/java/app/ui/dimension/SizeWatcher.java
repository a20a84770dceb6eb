/*
 * Pre-draw listener that waits until the view holder reports a non-null size. It then removes
 * itself and passes that size to the callback exactly once.
 */
package app.ui.dimension;

import android.view.ViewTreeObserver;

import app.coroutine.SizeCallback;

public final class SizeWatcher implements ViewTreeObserver.OnPreDrawListener {
    public final SizeCallback callback;
    /**
     * Guards against a second callback if another pre-draw arrives after the first size was
     * delivered.
     */
    public boolean dispatched = false;
    public final ViewTreeObserver observer;
    public final ViewSizeProvider viewHolder;

    public SizeWatcher(ViewSizeProvider viewHolder, ViewTreeObserver viewTreeObserver, SizeCallback sizeCallback) {
        this.viewHolder = viewHolder;
        this.observer = viewTreeObserver;
        this.callback = sizeCallback;
    }

    @Override
    public boolean onPreDraw() {
        ResolvedSize currentSize = this.viewHolder.getSize();
        if (currentSize != null) {
            ViewTreeObserver viewTreeObserver = this.observer;
            // A ViewTreeObserver that is no longer alive cannot remove listeners, so the view's
            // current observer is used instead.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnPreDrawListener(this);
            } else {
                this.viewHolder.view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            if (!this.dispatched) {
                this.dispatched = true;
                this.callback.onSizeReady(currentSize);
            }
        }
        // Returning true lets every frame draw, whether or not a size was found yet.
        return true;
    }
}
