/*
 * Wraps one row of the single-choice sheet: a divider, a container, an avatar, an icon, a title, a
 * trailing count and a check mark. Both inflate overloads build the row detached, may add it to a
 * parent, and end in bind. bind resolves the seven children in order, binding the avatar through
 * HeaderBinding on the way. It either returns a binding with every view set or throws
 * NullPointerException naming the first child missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import app.ui.core.ViewProvider;
import com.solvifen.app.R;

/**
 * One row of the single-choice sheet: divider, a person's avatar or an icon, label, count and the check mark (res/layout/layout_agency_choice_item.xml).
 */
public final class LayoutChoiceItemBinding implements ViewProvider {
    public final LinearLayout root;

    public final View choiceDivider;
    public final LinearLayout choiceBindingContainer;
    public final HeaderBinding choicePersonRow;
    public final ImageView choiceTrophyIcon;
    public final TextView choiceTitleText;
    public final TextView choiceTrailingText;
    public final ImageView choiceSelectableIcon;

    public LayoutChoiceItemBinding(LinearLayout root, View choiceDivider, LinearLayout choiceBindingContainer, HeaderBinding choicePersonRow, ImageView choiceTrophyIcon, TextView choiceTitleText, TextView choiceTrailingText, ImageView choiceSelectableIcon) {
        this.root = root;
        this.choiceDivider = choiceDivider;
        this.choiceBindingContainer = choiceBindingContainer;
        this.choicePersonRow = choicePersonRow;
        this.choiceTrophyIcon = choiceTrophyIcon;
        this.choiceTitleText = choiceTitleText;
        this.choiceTrailingText = choiceTrailingText;
        this.choiceSelectableIcon = choiceSelectableIcon;
    }

    /**
     * With a null parent, the row's root has no layout parameters from its layout_ attributes
     * until a container adds it.
     */
    public static LayoutChoiceItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutChoiceItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.layout_agency_choice_item, parent, false);
        // This is a manual attach after a detached inflate. When attachToParent is true, parent
        // must not be null, or addView throws.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /** Children are looked up in field order; the first one missing is named. */
    public static LayoutChoiceItemBinding bind(View view) {
        // id is reassigned before each lookup and is read only once a lookup fails, so the
        // exception names that child. For example, a row without choice_item_count fails with
        // id/choice_item_count after the title was found.
        int id;
        id = R.id.choice_item_divider;
        View choiceDivider = ViewBindings.findChildViewById(view, id);
        if (choiceDivider != null) {
            id = R.id.choice_item_container;
            LinearLayout choiceBindingContainer = ViewBindings.findChildViewById(view, id);
            if (choiceBindingContainer != null) {
                id = R.id.choice_item_person;
                // The avatar is found as a plain View and then bound by HeaderBinding.bind before
                // the icon lookup runs. If its photo or letter child is missing, the
                // NullPointerException comes from HeaderBinding and names avatar_header_image or
                // avatar_header_letter, not choice_item_person. The remaining lookups never run.
                View choicePersonRowView = ViewBindings.findChildViewById(view, id);
                if (choicePersonRowView != null) {
                    HeaderBinding choicePersonRow = HeaderBinding.bind(choicePersonRowView);
                    id = R.id.choice_item_icon;
                    ImageView choiceTrophyIcon = ViewBindings.findChildViewById(view, id);
                    if (choiceTrophyIcon != null) {
                        id = R.id.choice_item_title;
                        TextView choiceTitleText = ViewBindings.findChildViewById(view, id);
                        if (choiceTitleText != null) {
                            id = R.id.choice_item_count;
                            TextView choiceTrailingText = ViewBindings.findChildViewById(view, id);
                            if (choiceTrailingText != null) {
                                id = R.id.choice_item_check;
                                ImageView choiceSelectableIcon = ViewBindings.findChildViewById(view, id);
                                if (choiceSelectableIcon != null) {
                                    // The row's root must be a LinearLayout; any other type throws
                                    // ClassCastException here even with all seven children
                                    // present.
                                    return new LayoutChoiceItemBinding((LinearLayout) view, choiceDivider, choiceBindingContainer, choicePersonRow, choiceTrophyIcon, choiceTitleText, choiceTrailingText, choiceSelectableIcon);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:id/name form of the failed id, which the message
        // carries.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getView() {
        return root;
    }
}
