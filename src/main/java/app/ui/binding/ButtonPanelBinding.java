/*
 * Holds a LinearLayout root with two MaterialButtons, three TextViews and two LinearLayout panels,
 * all passed in ready-made by the caller. Nothing here looks up or null-checks a child, so each
 * field holds exactly what the caller supplied.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.core.ViewProvider;

import com.google.android.material.button.MaterialButton;

public final class ButtonPanelBinding implements ViewProvider {
    /**
     * The variant number is chosen by the caller and stored, but it has no effect on what getView
     * returns.
     */
    public final int variant;
    public final LinearLayout root;

    public final MaterialButton positiveButton;
    public final MaterialButton negativeButton;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final TextView tertiaryText;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;

    public ButtonPanelBinding(LinearLayout root, MaterialButton positiveButton, MaterialButton negativeButton, TextView primaryText, TextView secondaryText, TextView tertiaryText, LinearLayout leftPanel, LinearLayout rightPanel, int variant) {
        this.variant = variant;
        this.root = root;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
    }

    @Override
    public View getView() {
        // Both branches return root, so getView gives the same view for every variant.
        switch (variant) {
            case 0: return root;  // LinearLayout
            default: return root; // LinearLayout
        }
    }
}
