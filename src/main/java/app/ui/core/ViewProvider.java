package app.ui.core;

import android.view.View;

/**
 * Exposes a single view; callers should not assume whether a new view is built per call.
 */
public interface ViewProvider {
    /**
     * @return 返回 View
     */
    View getView();
}
