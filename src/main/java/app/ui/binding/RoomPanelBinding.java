/*
 * Holds the views of several different layouts in one class: each constructor stores its own mix
 * of widgets in the same fields and records a type number, and getView uses that number to pick
 * which field holds the layout's outer view. Only the type 9 layout, a LinearLayout panel with two
 * action texts, a nested header, a nested avatar bar and several more text views, is built from a
 * view by bind; the other constructors take views found elsewhere. Because the fields are typed
 * Object or View, callers cast each one to the widget that the constructor for the current type
 * stored there.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.core.ui.userid.UserIdBadgeView;
import com.solvifen.app.feature.voice.bubble.EqualizerBarsView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import app.ui.core.ViewProvider;
import app.dispatch4.MultiTypeDispatcher;
import app.dispatch4.ToolbarBinding;
import support.SqlCipherLoader;

public final class RoomPanelBinding implements ViewProvider {
    // Which of the layouts sharing this binding class was bound; decides the root view.
    public final int type;

    /**
     * A TextView in every constructor, as is actionMessage; most other fields change widget type
     * from layout to layout.
     */
    public final Object actionGift;

    public final Object actionMessage;

    /**
     * Usually the layout's outer view, but the type 10 constructor stores an ImageView here, and
     * getView returns txtViewers for that type instead.
     */
    public final View root;

    /**
     * Widget type depends on the constructor: a HeaderBinding for type 9, an ImageButton for type
     * 1, an EqualizerBarsView for type 11, a ConstraintLayout for type 0, an ImageView for type 3
     * and a LinearLayout for types 7, 8 and 10.
     */
    public final Object header;

    public final View roomActionsGroup;

    public final Object systemBarSpacer;

    public final Object topBar;

    public final Object txtMoreActions;

    /**
     * For types 0, 1, 7 and 10 this holds the FrameLayout that getView returns; for type 9 it is
     * an ordinary TextView, and for type 8 a ProgressBar.
     */
    public final Object txtViewers;

    public final Object viewerCount;

    public final Object roomId;

    /**
     * Used by bind; sets type 9, whose outer view is the LinearLayout passed first.
     */
    public RoomPanelBinding(LinearLayout root, TextView actionGift, TextView actionMessage, HeaderBinding header,
            LinearLayout roomActionsGroup, View systemBarSpacer, AvatarBinding topBar, TextView txtMoreActions,
            TextView txtViewers, TextView viewerCount, TextView roomId) {
        type = 9;
        this.root = root;
        this.actionGift = actionGift;
        this.actionMessage = actionMessage;
        this.header = header;
        this.roomActionsGroup = roomActionsGroup;
        this.systemBarSpacer = systemBarSpacer;
        this.topBar = topBar;
        this.txtMoreActions = txtMoreActions;
        this.txtViewers = txtViewers;
        this.viewerCount = viewerCount;
        this.roomId = roomId;
    }

    public static RoomPanelBinding bind(View view) {
        // i always holds the ID currently being looked up, so when any lookup returns null the
        // exception names that ID; the lookups run in a fixed order and the first missing view
        // ends the chain.
        int i = 2131364085;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131364085);
        if (textView != null) {
            i = 2131364086;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131364086);
            if (textView2 != null) {
                i = 2131364087;
                View viewFindViewById = ViewBindings.findChildViewById(view, 2131364087);
                if (viewFindViewById != null) {
                    // The header child is wrapped in its own HeaderBinding before the remaining
                    // lookups continue.
                    HeaderBinding headerBinding = HeaderBinding.bind(viewFindViewById);
                    i = 2131364088;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131364088);
                    if (linearLayout != null) {
                        i = 2131364089;
                        View viewFindViewById2 = ViewBindings.findChildViewById(view, 2131364089);
                        if (viewFindViewById2 != null) {
                            i = 2131364090;
                            View viewFindViewById3 = ViewBindings.findChildViewById(view, 2131364090);
                            if (viewFindViewById3 != null) {
                                // If the included avatar layout lacks one of its own children,
                                // AvatarBinding.bind throws its own NullPointerException naming
                                // the avatar's child ID rather than an ID from this layout.
                                AvatarBinding avatarBinding = AvatarBinding.bind(viewFindViewById3);
                                i = 2131364091;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131364091);
                                if (textView3 != null) {
                                    i = 2131364092;
                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, 2131364092);
                                    if (textView4 != null) {
                                        i = 2131364093;
                                        TextView textView5 = (TextView) ViewBindings.findChildViewById(view, 2131364093);
                                        if (textView5 != null) {
                                            i = 2131364094;
                                            TextView textView6 = (TextView) ViewBindings.findChildViewById(view, 2131364094);
                                            if (textView6 != null) {
                                                // textView and textView2 become actionGift and
                                                // actionMessage, viewFindViewById2 becomes
                                                // systemBarSpacer and textView6 becomes roomId; view
                                                // itself must be a LinearLayout, or the cast throws
                                                // ClassCastException.
                                                return new RoomPanelBinding((LinearLayout) view, textView, textView2,
                                                        headerBinding, linearLayout, viewFindViewById2, avatarBinding,
                                                        textView3, textView4, textView5, textView6);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric i into its
        // full resource name for the message.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getView() {
        // Each case casts the field that its constructor filled with the outer view. For example,
        // an object built by the FrameLayout-first type 10 constructor returns its txtViewers
        // FrameLayout, while one from bind (type 9) returns root; if the field holds some other
        // widget, the cast throws ClassCastException.
        switch (type) {
            case 0:
                return (ConstraintLayout) root;
            case 1:
                return (FrameLayout) txtViewers;
            case 2:
                return (LinearLayout) root;
            case 3:
                return (LinearLayout) root;
            case 4:
                return (LinearLayout) root;
            case 5:
                return (LinearLayout) root;
            case 6:
                return (FrameLayout) txtViewers;
            case 7:
                return (FrameLayout) txtViewers;
            case 8:
                return (LinearLayout) root;
            case 9:
                return (LinearLayout) root;
            case 10:
                return (FrameLayout) txtViewers;
            // Type 11 reaches this branch; its root is the LinearLayout passed first to its
            // constructor.
            default:
                return (LinearLayout) root;
        }
    }

    /**
     * Type 10: the outer view is a FrameLayout kept in txtViewers, while root holds an ImageView.
     */
    public RoomPanelBinding(FrameLayout txtViewers, ImageView roomActionsGroup, ImageView root, LinearLayout header,
            FrameLayout systemBarSpacer, FrameLayout topBar, TextView actionGift, TextView actionMessage,
            TextView txtMoreActions, TextView viewerCount, TextView roomId) {
        type = 10;
        this.txtViewers = txtViewers;
        this.roomActionsGroup = roomActionsGroup;
        this.root = root;
        this.header = header;
        this.systemBarSpacer = systemBarSpacer;
        this.topBar = topBar;
        this.actionGift = actionGift;
        this.actionMessage = actionMessage;
        this.txtMoreActions = txtMoreActions;
        this.viewerCount = viewerCount;
        this.roomId = roomId;
    }

    /**
     * Type 1: the FrameLayout outer view goes in txtViewers, systemBarSpacer holds a
     * ToolbarBinding and topBar a ScrollView.
     */
    public RoomPanelBinding(FrameLayout txtViewers, LinearLayout root, TextView actionGift, ImageButton header,
            TextView actionMessage, LinearLayout roomActionsGroup, ToolbarBinding systemBarSpacer, ScrollView topBar,
            LinearLayout txtMoreActions, LinearLayout viewerCount, TextView roomId) {
        type = 1;
        this.txtViewers = txtViewers;
        this.root = root;
        this.actionGift = actionGift;
        this.header = header;
        this.actionMessage = actionMessage;
        this.roomActionsGroup = roomActionsGroup;
        this.systemBarSpacer = systemBarSpacer;
        this.topBar = topBar;
        this.txtMoreActions = txtMoreActions;
        this.viewerCount = viewerCount;
        this.roomId = roomId;
    }

    /**
     * Type 7: FrameLayout outer view in txtViewers, with a RecyclerView in txtMoreActions, a
     * PullRefreshLayout in roomId and a DualViewBinding in viewerCount.
     */
    public RoomPanelBinding(FrameLayout txtViewers, LinearLayout root, LinearLayout header,
            ProgressBar roomActionsGroup, RecyclerView txtMoreActions, FrameLayout systemBarSpacer,
            DualViewBinding viewerCount, PullRefreshLayout roomId, TextView actionGift, TextView actionMessage,
            TextView topBar) {
        type = 7;
        this.txtViewers = txtViewers;
        this.root = root;
        this.header = header;
        this.roomActionsGroup = roomActionsGroup;
        this.txtMoreActions = txtMoreActions;
        this.systemBarSpacer = systemBarSpacer;
        this.viewerCount = viewerCount;
        this.roomId = roomId;
        this.actionGift = actionGift;
        this.actionMessage = actionMessage;
        this.topBar = topBar;
    }

    /**
     * Type 11: LinearLayout root; header and topBar both hold EqualizerBarsView instances, and
     * txtViewers holds a LinearLayout.
     */
    public RoomPanelBinding(LinearLayout root, EqualizerBarsView header, EqualizerBarsView topBar,
            ShapeableImageView txtMoreActions, ImageView roomActionsGroup, LinearLayout txtViewers,
            ProgressBar viewerCount, TextView actionGift, TextView actionMessage, TextView roomId,
            View systemBarSpacer) {
        type = 11;
        this.root = root;
        this.header = header;
        this.topBar = topBar;
        this.txtMoreActions = txtMoreActions;
        this.roomActionsGroup = roomActionsGroup;
        this.txtViewers = txtViewers;
        this.viewerCount = viewerCount;
        this.actionGift = actionGift;
        this.actionMessage = actionMessage;
        this.roomId = roomId;
        this.systemBarSpacer = systemBarSpacer;
    }

    /**
     * Type 0: the only layout here whose root is a ConstraintLayout; topBar holds a
     * MultiTypeDispatcher and roomId a PullRefreshLayout.
     */
    public RoomPanelBinding(ConstraintLayout root, ImageView roomActionsGroup, TextView actionGift,
            TextView actionMessage, ConstraintLayout header, View systemBarSpacer, MultiTypeDispatcher topBar,
            RecyclerView txtMoreActions, FrameLayout txtViewers, DualViewBinding viewerCount,
            PullRefreshLayout roomId) {
        type = 0;
        this.root = root;
        this.roomActionsGroup = roomActionsGroup;
        this.actionGift = actionGift;
        this.actionMessage = actionMessage;
        this.header = header;
        this.systemBarSpacer = systemBarSpacer;
        this.topBar = topBar;
        this.txtMoreActions = txtMoreActions;
        this.txtViewers = txtViewers;
        this.viewerCount = viewerCount;
        this.roomId = roomId;
    }

    /**
     * Type 8: LinearLayout root; roomActionsGroup and systemBarSpacer hold MaterialButtons and
     * txtViewers a ProgressBar.
     */
    public RoomPanelBinding(LinearLayout root, LinearLayout header, MaterialButton roomActionsGroup,
            MaterialButton systemBarSpacer, LinearLayout topBar, ProgressBar txtViewers, LinearLayout viewerCount,
            RecyclerView txtMoreActions, TextView actionGift, TextView actionMessage, TextView roomId) {
        type = 8;
        this.root = root;
        this.header = header;
        this.roomActionsGroup = roomActionsGroup;
        this.systemBarSpacer = systemBarSpacer;
        this.topBar = topBar;
        this.txtViewers = txtViewers;
        this.viewerCount = viewerCount;
        this.txtMoreActions = txtMoreActions;
        this.actionGift = actionGift;
        this.actionMessage = actionMessage;
        this.roomId = roomId;
    }

    /**
     * Type 3: LinearLayout root with a RecyclerView in txtMoreActions and a UserIdBadgeView in
     * roomId.
     */
    public RoomPanelBinding(LinearLayout root, ImageView roomActionsGroup, FrameLayout txtViewers,
            View systemBarSpacer, ImageView header, FrameLayout topBar, RecyclerView txtMoreActions,
            TextView actionGift, TextView actionMessage, TextView viewerCount, UserIdBadgeView roomId) {
        type = 3;
        this.root = root;
        this.roomActionsGroup = roomActionsGroup;
        this.txtViewers = txtViewers;
        this.systemBarSpacer = systemBarSpacer;
        this.header = header;
        this.topBar = topBar;
        this.txtMoreActions = txtMoreActions;
        this.actionGift = actionGift;
        this.actionMessage = actionMessage;
        this.viewerCount = viewerCount;
        this.roomId = roomId;
    }
}
