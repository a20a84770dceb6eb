package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.solvifen.app.R;

import app.ui.core.ViewProvider;

/**
 * A two-part row under a LinearLayout root: a label at the start and a bar beside it, whose
 * weights share the row (MembersScreenHelper.setBarText). The add-broker screen's footer is such a
 * row: the label is its secondary (back) button, the bar its primary button.
 */
public final class AvatarRowBinding implements ViewProvider {
    public final LinearLayout root;
    public final TextView labelView;
    public final TextView barView;

    public AvatarRowBinding(LinearLayout root, TextView labelView, TextView barView) {
        this.root = root;
        this.labelView = labelView;
        this.barView = barView;
    }

    /** Label first, then bar; the first one missing is named. */
    public static AvatarRowBinding bind(View view) {
        int id = R.id.avatar_row_label;
        TextView labelView = (TextView) ViewBindings.findChildViewById(view, id);
        if (labelView != null) {
            id = R.id.avatar_row_bar;
            TextView barView = (TextView) ViewBindings.findChildViewById(view, id);
            if (barView != null) {
                return new AvatarRowBinding((LinearLayout) view, labelView, barView);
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
