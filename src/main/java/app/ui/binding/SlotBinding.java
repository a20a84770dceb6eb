/*
 * Wraps the log screen layout: inflate inflates it without a parent and passes it to bind, which
 * finds four children in order and wraps two of them in their own bindings. The outer
 * ConstraintLayout is stored as both root and overlay, and getView returns root whatever the type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.ui.core.ViewProvider;
import com.solvifen.app.R;
import includes.LoadingOverlayBinding;
import layouts.LogTableBinding;

public final class SlotBinding implements ViewProvider {
    public final int type;
    public final ConstraintLayout root;
    public final View anchor;
    public final View badge;
    public final LoadingOverlayBinding content;
    public final ConstraintLayout overlay;
    public final LogTableBinding stateView;

    public SlotBinding(ConstraintLayout root, View anchor, View badge, LoadingOverlayBinding content,
            ConstraintLayout overlay, LogTableBinding stateView, int type) {
        this.type = type;
        this.root = root;
        this.anchor = anchor;
        this.badge = badge;
        this.content = content;
        this.overlay = overlay;
        this.stateView = stateView;
    }

    /**
     * The log screen layout (the period header, pull to refresh, the included log table and the
     * loading overlay), as the withdrawal and ticket exchange histories inflate it.
     */
    public static SlotBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the inflated view comes back detached, so the
        // caller must attach it or set it as content.
        return bind(inflater.inflate(R.layout.activity_wallet_diamond_history, null, false));
    }

    /** Looks the views up as the log screens do; the first one missing is named. */
    public static SlotBinding bind(View view) {
        // id tracks the lookup in progress so the exception below can name it.
        int id = R.id.tabs;
        View anchor = ViewBindings.findChildViewById(view, id);
        if (anchor != null) {
            id = R.id.second_view;
            View badge = ViewBindings.findChildViewById(view, id);
            if (badge != null) {
                id = R.id.loading_view_0899;
                View loading = ViewBindings.findChildViewById(view, id);
                if (loading != null) {
                    id = R.id.table_view;
                    View table = ViewBindings.findChildViewById(view, id);
                    if (table != null) {
                        // The bound view must be a ConstraintLayout, or the cast throws
                        // ClassCastException; the same object fills both root and overlay, and
                        // this path always sets type 0.
                        ConstraintLayout root = (ConstraintLayout) view;
                        // The nested bindings are created only after all four lookups succeed, so
                        // a missing child throws before either of them runs.
                        return new SlotBinding(root, anchor, badge, LoadingOverlayBinding.bind(loading), root,
                                LogTableBinding.bind(table), 0);
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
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
