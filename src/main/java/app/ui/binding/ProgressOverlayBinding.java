/*
 * Holds a FrameLayout root with its progress bar and message text and hands the root out as the
 * view. Constructor order is root, progressBar, message, unlike the field order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.core.ViewProvider;

public final class ProgressOverlayBinding implements ViewProvider {
    public final FrameLayout root;
    public final TextView message;
    public final ProgressBar progressBar;

    public ProgressOverlayBinding(FrameLayout root, ProgressBar progressBar, TextView message) {
        this.root = root;
        this.message = message;
        this.progressBar = progressBar;
    }

    @Override
    public View getView() {
        return root;
    }
}
