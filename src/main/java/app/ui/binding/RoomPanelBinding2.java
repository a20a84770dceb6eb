/*
 * Holds the views of one room panel layout in eleven shared fields, tagged by type. Each of the
 * four constructors sets type to its own fixed number (2, 4, 5 or 6) and puts its arguments into
 * the fields in its own order. The same field can therefore hold a TextView in one type and a
 * binding object in another. Code reading a field must check type first and cast to what that
 * constructor passed.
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
import com.solvifen.app.feature.dailytasks.ui.DailyRingView;
import com.solvifen.app.feature.dailytasks.ui.RewardArtView;
import com.solvifen.app.feature.voice.bubble.EqualizerBarsView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import agency.AgencyPicker;
import app.dispatch4.MultiTypeDispatcher;
import app.dispatch4.ToolbarBinding;
import entry.EntryRowBinding;
import support.SqlCipherLoader;

/**
 * RoomPanelBinding's types 2, 4 and 5: no file builds them, and they read
 * `entry.EntryRowBinding`, `PanelFooterBinding` and `agency.AgencyPicker` of another version, which stand
 * nowhere. Type 6 too: only the daily check-in popup RewardDialogFragment (kept out for good) builds it, and
 * its `DailyRingView` stands nowhere. Kept out of the build, under its own name so the two never meet.
 */
public final class RoomPanelBinding2 {
    // Which of the layouts sharing this binding class was bound; decides the root view.
    public final int type;

    /**
     * Holds a TextView in types 4, 5 and 6, and an EntryRowBinding in type 2.
     */
    public final Object actionGift;

    public final Object actionMessage;

    /**
     * Holds a LinearLayout in types 2, 4 and 5, and a RewardArtView in type 6. It is typed View
     * because every constructor passes a view here.
     */
    public final View root;

    public final Object header;

    /**
     * Holds an ImageView in types 2, 5 and 6, and an ImageButton in type 4. Every type passes a
     * view, so it is typed View.
     */
    public final View roomActionsGroup;

    public final Object systemBarSpacer;

    /**
     * Holds an AgencyPicker in type 5, a plain View in type 4, an EntryRowBinding in type 2 and a
     * TextView in type 6.
     */
    public final Object topBar;

    public final Object txtMoreActions;

    public final Object txtViewers;

    public final Object viewerCount;

    /**
     * Holds a TextView in types 5 and 6, a SqlCipherLoader in type 4 and a LinearLayout in type 2.
     */
    public final Object roomId;

    /**
     * Type 5 takes two AgencyPickers, for header and topBar, and LinearLayouts for txtViewers and
     * viewerCount.
     */
    public RoomPanelBinding2(LinearLayout root, ImageView roomActionsGroup, AgencyPicker header, AgencyPicker topBar,
            View systemBarSpacer, ImageView txtMoreActions, LinearLayout txtViewers, LinearLayout viewerCount,
            TextView actionGift, TextView actionMessage, TextView roomId) {
        type = 5;
        this.root = root;
        this.roomActionsGroup = roomActionsGroup;
        this.header = header;
        this.topBar = topBar;
        this.systemBarSpacer = systemBarSpacer;
        this.txtMoreActions = txtMoreActions;
        this.txtViewers = txtViewers;
        this.viewerCount = viewerCount;
        this.actionGift = actionGift;
        this.actionMessage = actionMessage;
        this.roomId = roomId;
    }

    /**
     * Type 4 takes header before roomActionsGroup, both ImageButtons. Its txtViewers and
     * viewerCount hold nested bindings rather than views, so callers cast them to PanelBinding and
     * PanelFooterBinding.
     */
    public RoomPanelBinding2(LinearLayout root, ImageButton header, ImageButton roomActionsGroup,
            ViewFlipper actionMessage, View systemBarSpacer, View topBar, View txtMoreActions, PanelBinding txtViewers,
            PanelFooterBinding viewerCount, SqlCipherLoader roomId, TextView actionGift) {
        type = 4;
        this.root = root;
        this.header = header;
        this.roomActionsGroup = roomActionsGroup;
        this.actionMessage = actionMessage;
        this.systemBarSpacer = systemBarSpacer;
        this.topBar = topBar;
        this.txtMoreActions = txtMoreActions;
        this.txtViewers = txtViewers;
        this.viewerCount = viewerCount;
        this.roomId = roomId;
        this.actionGift = actionGift;
    }

    /**
     * Type 2 fills seven fields, actionGift through viewerCount, with EntryRowBinding rows. Only
     * root, header, roomActionsGroup and roomId hold plain views.
     */
    public RoomPanelBinding2(LinearLayout root, LinearLayout header, ImageView roomActionsGroup,
            EntryRowBinding actionGift, EntryRowBinding actionMessage, EntryRowBinding systemBarSpacer,
            EntryRowBinding topBar, EntryRowBinding txtMoreActions, EntryRowBinding txtViewers,
            EntryRowBinding viewerCount, LinearLayout roomId) {
        type = 2;
        this.root = root;
        this.header = header;
        this.roomActionsGroup = roomActionsGroup;
        this.actionGift = actionGift;
        this.actionMessage = actionMessage;
        this.systemBarSpacer = systemBarSpacer;
        this.topBar = topBar;
        this.txtMoreActions = txtMoreActions;
        this.txtViewers = txtViewers;
        this.viewerCount = viewerCount;
        this.roomId = roomId;
    }

    /**
     * Type 6 takes a FrameLayout first, but stores it in txtViewers. root takes the second
     * argument, a RewardArtView. Its txtMoreActions holds a DailyRingView and systemBarSpacer a
     * ProgressBar.
     */
    public RoomPanelBinding2(FrameLayout txtViewers, RewardArtView root, FrameLayout header,
            ImageView roomActionsGroup, TextView actionGift, ProgressBar systemBarSpacer, LinearLayout layout,
            TextView actionMessage, TextView topBar, DailyRingView txtMoreActions, FrameLayout layout1,
            FrameLayout layout2, TextView viewerCount, TextView roomId) {
        type = 6;
        this.txtViewers = txtViewers;
        this.root = root;
        this.header = header;
        this.roomActionsGroup = roomActionsGroup;
        this.actionGift = actionGift;
        this.systemBarSpacer = systemBarSpacer;
        this.actionMessage = actionMessage;
        this.topBar = topBar;
        this.txtMoreActions = txtMoreActions;
        this.viewerCount = viewerCount;
        this.roomId = roomId;
    }

}
