/*
 * Binds the two-button dialog body by checking its five child ids in a fixed order. The holder is
 * built only when all five are present. inflate creates the layout with no parent and goes through
 * the same bind, so both paths fail alike. The class implements the AndroidX ViewBinding interface
 * and exposes its root through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.solvifen.app.R;

/**
 * Binding of dialog_button_row, the body of the two-button dialogs (shop purchase, VIP privilege and
 * upgrade notices): title, message, the negative and the positive button and the divider between
 * them.
 */
public final class ButtonRowBinding implements ViewBinding {
    /**
     * The root is private and reached only through getRoot.
     */
    private final LinearLayout rootView;

    public final TextView title;
    public final TextView message;
    public final TextView negative;
    public final View buttonDivider;
    public final TextView positive;

    private ButtonRowBinding(LinearLayout rootView, TextView title, TextView message, TextView negative,
            View buttonDivider, TextView positive) {
        this.rootView = rootView;
        this.title = title;
        this.message = message;
        this.negative = negative;
        this.buttonDivider = buttonDivider;
        this.positive = positive;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ButtonRowBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.dialog_button_row, null, false));
    }

    public static ButtonRowBinding bind(View view) {
        // id always holds the last id tried, so the exception below names the first missing view.
        // For example, with title present and message missing, the exception names R.id.message.
        int id = R.id.title;
        TextView title = ViewBindings.findChildViewById(view, id);
        if (title != null) {
            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(view, id);
            if (message != null) {
                id = R.id.negative;
                TextView negative = ViewBindings.findChildViewById(view, id);
                if (negative != null) {
                    id = R.id.button_divider;
                    View buttonDivider = ViewBindings.findChildViewById(view, id);
                    if (buttonDivider != null) {
                        id = R.id.positive;
                        TextView positive = ViewBindings.findChildViewById(view, id);
                        if (positive != null) {
                            // Only the children are checked. A root that is not a LinearLayout
                            // throws ClassCastException here instead.
                            return new ButtonRowBinding((LinearLayout) view, title, message, negative, buttonDivider,
                                    positive);
                        }
                    }
                }
            }
        }
        // getResourceName turns the int id into its full package:type/name string for the message.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
