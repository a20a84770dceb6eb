/*
 * Binds a LinearLayout row that holds a View, an ImageView, a nested LinearLayout and three
 * TextViews, from either of two layouts whose children have different ids. bindCompact and
 * bindDetailed each look up the children one by one and stop at the first missing one with a
 * NullPointerException naming its id. Each builds the holder through the constructor that matches
 * its layout. getView returns the root LinearLayout in both cases.
 */
package app.ui.binding;

import com.solvifen.app.R;
import androidx.viewbinding.ViewBindings;
import app.ui.core.ViewProvider;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StatRowBinding implements ViewProvider {
    /**
     * Set to 0 by the first constructor and 1 by the second. Within this class it is read only by
     * getView, whose two cases return the same root.
     */
    public final int variant;
    public final LinearLayout rootLayout;
    public final View dividerView;
    public final ImageView iconView;
    public final LinearLayout footerLayout;
    public final TextView labelText;
    public final TextView valueText;
    public final TextView hintText;

    // compact
    public StatRowBinding(LinearLayout rootLayout, View dividerView, ImageView iconView, LinearLayout footerLayout, TextView labelText, TextView valueText, TextView hintText) {
        this.variant = 0;
        this.rootLayout = rootLayout;
        this.dividerView = dividerView;
        this.iconView = iconView;
        this.footerLayout = footerLayout;
        this.labelText = labelText;
        this.valueText = valueText;
        this.hintText = hintText;
    }

    // detailed
    public StatRowBinding(LinearLayout rootLayout, View dividerView, ImageView iconView, TextView labelText, LinearLayout footerLayout, TextView valueText, TextView hintText) {
        this.variant = 1;
        this.rootLayout = rootLayout;
        this.dividerView = dividerView;
        this.iconView = iconView;
        this.labelText = labelText;
        this.footerLayout = footerLayout;
        this.valueText = valueText;
        this.hintText = hintText;
    }

    @Override
    public final View getView() {
        // Both cases return rootLayout, so the tag does not change what getView returns.
        switch (variant) {
            case 0:
                return rootLayout;
            default:
                return rootLayout;
        }
    }

    public static StatRowBinding bindCompact(View view) {
        // id follows each lookup, so the throw below names the first missing child. For example,
        // if R.id.checkbox is absent, the chain stops at the labelText test and the message names
        // that id.
        int id = R.id.agreement_expand_icon;
        View dividerView = ViewBindings.findChildViewById(view, id);
        if (dividerView != null) {
            id = R.id.androidx_startup;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (iconView != null) {
                id = R.id.arrow_right_icon;
                LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (footerLayout != null) {
                    id = R.id.checkbox;
                    TextView labelText = (TextView) ViewBindings.findChildViewById(view, id);
                    if (labelText != null) {
                        id = R.id.checkbox_status_text;
                        TextView valueText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (valueText != null) {
                            id = R.id.checkmate_logo;
                            TextView hintText = (TextView) ViewBindings.findChildViewById(view, id);
                            if (hintText != null) {
                                // Passing footerLayout before labelText selects the tag-0
                                // constructor. The root is cast to LinearLayout only here, after
                                // all six children were found.
                                return new StatRowBinding((LinearLayout) view, dividerView, iconView, footerLayout, labelText, valueText, hintText);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the id's package:type/entry name and throws
        // Resources.NotFoundException if the id has none.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static StatRowBinding bindDetailed(View view) {
        // Uses the same scheme as bindCompact over a different set of ids. Here the TextView is
        // looked up before the LinearLayout, matching the tag-1 parameter order.
        int id = R.id.cpu_stats_item_bar;
        View dividerView = ViewBindings.findChildViewById(view, id);
        if (dividerView != null) {
            id = R.id.cpu_stats_item_icon;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (iconView != null) {
                id = R.id.cpu_stats_item_title;
                TextView labelText = (TextView) ViewBindings.findChildViewById(view, id);
                if (labelText != null) {
                    id = R.id.cpu_stats_item_value;
                    LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                    if (footerLayout != null) {
                        id = R.id.crc32_button;
                        TextView valueText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (valueText != null) {
                            id = R.id.crc32_value;
                            TextView hintText = (TextView) ViewBindings.findChildViewById(view, id);
                            if (hintText != null) {
                                // Passing labelText before footerLayout selects the tag-1
                                // constructor.
                                return new StatRowBinding((LinearLayout) view, dividerView, iconView, labelText, footerLayout, valueText, hintText);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
