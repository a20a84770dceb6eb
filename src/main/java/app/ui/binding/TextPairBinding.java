/*
 * Holds a LinearLayout root and two TextViews handed in by the caller, with no lookup or check;
 * getView returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.core.ViewProvider;

public final class TextPairBinding implements ViewProvider {
    public final LinearLayout root;

    public final TextView first;
    public final TextView second;

    public TextPairBinding(LinearLayout root, TextView first, TextView second) {
        this.root = root;
        this.first = first;
        this.second = second;
    }

    @Override
    public View getView() {
        return root;  // LinearLayout
    }
}
