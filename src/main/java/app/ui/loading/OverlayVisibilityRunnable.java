/*
 * Runnable that changes a loading overlay view in one of two ways chosen by classId: 0 makes it
 * stop taking taps and focus, and any other value asks LoadingOverlayHelper to hide it.
 */
package app.ui.loading;

import android.view.View;

import com.solvifen.app.core.ui.loading.LoadingOverlayView;

public final class OverlayVisibilityRunnable implements Runnable {
    public final int classId;
    public final LoadingOverlayView overlayView;

    public OverlayVisibilityRunnable(LoadingOverlayView loadingOverlayView, int i) {
        this.classId = i;
        this.overlayView = loadingOverlayView;
    }

    @Override
    public final void run() {
        View loadingOverlayView = this.overlayView;
        switch (this.classId) {
            case 0:
                // Stop the overlay from intercepting touches and focus.
                loadingOverlayView.setClickable(false);
                loadingOverlayView.setFocusable(false);
                return;
            default:
                // No check of classId beyond 0, so 1, 7 or -1 all end up hiding the overlay.
                LoadingOverlayHelper.INSTANCE.hideLoading(loadingOverlayView);
                return;
        }
    }
}
