/*
 * Holds the root and eight child views of a layout in Object slots, with variant naming the
 * constructor that filled them so callers know what to cast each slot to. bindAltLayout checks the
 * required children of an already inflated row in a fixed order, then passes them to the variant 9
 * constructor. The variant 10 constructor takes views its caller found. getView casts root to the
 * type its variant's layout uses.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import app.ui.core.ViewProvider;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvifen.app.core.ui.userid.UserIdBadgeView;
import com.solvifen.app.feature.user.UserBadgesRowView;

/**
 * One holder class shared by many layouts; variant picks which one, and each slot's real type
 * depends on it, so every cast must match the constructor that set that variant. Variant 9 is the
 * frames list's user row (bindAltLayout), variant 10 the family list sheet. The variants and
 * object graphs of another version, which nothing builds, stand in the kept-out
 * SettingsScreenBinding2.
 */
public final class SettingsScreenBinding implements ViewProvider {
    public final int variant;
    /**
     * Object-typed so one field can hold different view types per variant. For example, container
     * is a View in variant 10 but a UserBadgesRowView in variant 9, and title, subtitle and action
     * are TextViews in variant 9.
     */
    public Object root;
    public Object container;
    public Object content;
    public Object footer;
    public Object icon;
    public Object overlay;
    public Object action;
    public Object title;
    public Object subtitle;

    /**
     * Builds variant 10: icon is an ImageView, overlay a ProgressBar, action a RecyclerView, and
     * content the LinearLayout passed as postContainer.
     */
    public SettingsScreenBinding(ConstraintLayout root, ImageView view, View view2, LinearLayout postContainer, View view3, ProgressBar progressBar, RecyclerView recyclerView, TextView view5, TextView view6) {
        this.variant = 10;
        this.root = root;
        this.icon = view;
        this.container = view2;
        this.content = postContainer;
        this.footer = view3;
        this.overlay = progressBar;
        this.action = recyclerView;
        this.title = view5;
        this.subtitle = view6;
    }

    /**
     * Builds variant 9. Arguments are stored by position, so overlay receives the second ImageView
     * and action the last TextView, not the views their field names suggest.
     */
    public SettingsScreenBinding(LinearLayout root, ImageView view, UserBadgesRowView userBadgesRowView, UserIdBadgeView userIdBadgeView, LinearLayout profileImageContainer, TextView view2, ImageView view3, TextView view4, TextView view5) {
        this.variant = 9;
        this.root = root;
        this.icon = view;
        this.container = userBadgesRowView;
        this.content = userIdBadgeView;
        this.footer = profileImageContainer;
        this.title = view2;
        this.overlay = view3;
        this.subtitle = view4;
        this.action = view5;
    }

    /**
     * Checks eight children under view one by one and stops at the first missing one; only when
     * all exist does it build variant 9.
     */
    public static SettingsScreenBinding bindAltLayout(View view) {
        // i is set to each id before its lookup, so after any null lookup the code falls through
        // to the throw with i naming that id.
        int i = 2131364056;
        ImageView view2 = (ImageView) ViewBindings.findChildViewById(view, 2131364056);
        if (view2 != null) {
            i = 2131364057;
            UserBadgesRowView userBadgesRowView = (UserBadgesRowView) ViewBindings.findChildViewById(view, 2131364057);
            if (userBadgesRowView != null) {
                i = 2131364058;
                UserIdBadgeView userIdBadgeView = (UserIdBadgeView) ViewBindings.findChildViewById(view, 2131364058);
                if (userIdBadgeView != null) {
                    i = 2131364059;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131364059);
                    if (linearLayout != null) {
                        i = 2131364060;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131364060);
                        if (textView != null) {
                            i = 2131364061;
                            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131364061);
                            if (imageView != null) {
                                i = 2131364062;
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131364062);
                                if (textView2 != null) {
                                    i = 2131364063;
                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131364063);
                                    if (textView3 != null) {
                                        // view itself must be a LinearLayout here; otherwise the
                                        // cast throws ClassCastException even though every child
                                        // is present.
                                        return new SettingsScreenBinding((LinearLayout) view, view2, userBadgesRowView, userIdBadgeView, linearLayout, textView, imageView, textView2, textView3);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Fails with a NullPointerException whose message is the resource name of the first
        // missing id, in package:id/name form.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public View getView() {
        // Each case casts root to the layout type of that variant: 9 yields the LinearLayout row
        // and 10 the ConstraintLayout root. A root of another type throws ClassCastException, and
        // unlisted variants fall to the LinearLayout default.
        switch (this.variant) {
            case 0:
                return (ConstraintLayout) this.root;
            case 1:
                return (ConstraintLayout) this.root;
            case 2:
                return (LinearLayout) this.root;
            case 3:
                return (LinearLayout) this.root;
            case 4:
                return (CoordinatorLayout) this.root;
            case 5:
                return (ConstraintLayout) this.root;
            case 6:
                return (ConstraintLayout) this.root;
            case 7:
                return (LinearLayout) this.root;
            case 8:
                return (LinearLayout) this.root;
            case 9:
                return (LinearLayout) this.root;
            case 10:
                return (ConstraintLayout) this.root;
            default:
                return (LinearLayout) this.root;
        }
    }
}
