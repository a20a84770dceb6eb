/*
 * Wraps the single-choice sheet's layout so callers get its title and the container they fill with
 * choice rows. Both inflate overloads build the view detached, optionally add it to a parent, and
 * end in bind. bind either returns a binding with both children set or throws at once.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import app.ui.core.ViewProvider;
import com.solvifen.app.R;

/**
 * The agency screens' single-choice sheet (ActivityStyler.showChoiceDialog): title and the rows' container (res/layout/dialog_agency_choice.xml).
 */
public final class DialogChoiceBinding implements ViewProvider {
    public final LinearLayout root;

    public final TextView choiceTitleText;
    public final LinearLayout choiceItemContainer;

    public DialogChoiceBinding(LinearLayout root, TextView choiceTitleText, LinearLayout choiceItemContainer) {
        this.root = root;
        this.choiceTitleText = choiceTitleText;
        this.choiceItemContainer = choiceItemContainer;
    }

    /**
     * With a null parent, LayoutInflater makes no layout parameters from the root's layout_
     * attributes. The root gets them only when something adds it to a container.
     */
    public static DialogChoiceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogChoiceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.dialog_agency_choice, parent, false);
        // The view is added by hand after a detached inflate. When attachToParent is true, parent
        // must not be null, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /** Children are looked up in field order; the first one missing is named. */
    public static DialogChoiceBinding bind(View view) {
        // After a failure, id still holds the lookup that came back null. For example, if the
        // title is found but dialog_choice_items is not, the message ends in
        // id/dialog_choice_items.
        int id;
        id = R.id.dialog_choice_title;
        TextView choiceTitleText = ViewBindings.findChildViewById(view, id);
        if (choiceTitleText != null) {
            id = R.id.dialog_choice_items;
            LinearLayout choiceItemContainer = ViewBindings.findChildViewById(view, id);
            if (choiceItemContainer != null) {
                return new DialogChoiceBinding((LinearLayout) view, choiceTitleText, choiceItemContainer);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getView() {
        return root;
    }
}
