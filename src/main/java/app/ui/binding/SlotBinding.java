package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.core.ViewProvider;
import app.dispatch4.DatePickerBinding;
import app.dispatch4.MultiTypeDispatcher;

/**
 * Shared by layouts whose root is a ConstraintLayout. The caller passes type, and every value
 * returns root.
 */
public final class SlotBinding implements ViewProvider {
    public final int type;
    public final ConstraintLayout root;
    public final View anchor;
    public final View badge;
    public final MultiTypeDispatcher content;
    public final ConstraintLayout overlay;
    public final DatePickerBinding stateView;

    /**
     * The caller chooses type. Any int is accepted, because getView returns root for all of them.
     */
    public SlotBinding(ConstraintLayout root, View anchor, View badge, MultiTypeDispatcher content,
            ConstraintLayout overlay, DatePickerBinding stateView, int type) {
        this.type = type;
        this.root = root;
        this.anchor = anchor;
        this.badge = badge;
        this.content = content;
        this.overlay = overlay;
        this.stateView = stateView;
    }

    @Override
    public final View getView() {
        switch (type) {
            case 0:
                return root;
            case 1:
                return root;
            default:
                return root;
        }
    }
}
