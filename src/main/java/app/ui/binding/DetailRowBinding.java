package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * A row of two text views in a LinearLayout, shared by several lists; kind says whose row it is and
 * so what the two texts hold.
 * Kind 3: a family claim-log row (FamilyLogAdapter, layout item_family_laundering_log): labelText
 * the amount, valueText the time.
 * Kind 4: a friend relations section header (FriendRelationsAdapter): subtitleText and titleText.
 */
public final class DetailRowBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView first;
    public final TextView second;
    public final int kind;

    // Kind 3
    public final TextView labelText;
    public final TextView valueText;
    // Kind 4
    public final TextView subtitleText;
    public final TextView titleText;

    public DetailRowBinding(LinearLayout root, TextView first, TextView second, int kind) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.kind = kind;
        this.labelText = first;
        this.valueText = second;
        this.subtitleText = first;
        this.titleText = second;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
