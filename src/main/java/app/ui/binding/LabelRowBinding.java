/*
 * Holds a row's LinearLayout root and its one TextView, both fixed at construction. getRoot
 * returns that LinearLayout as the binding's root view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class LabelRowBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final TextView labelText;

    public LabelRowBinding(LinearLayout rootLayout, TextView labelText) {
        this.rootLayout = rootLayout;
        this.labelText = labelText;
    }

    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
