/*
 * Holds the views and helpers of one of two row layouts under shared field names; the constructor
 * called decides which layout it is and records that choice in variant as 7 or 2. The same field
 * means different things in each variant: in 7 the fields carry a screen, a coroutine scope,
 * callbacks, state providers and an action handler; in 2 they carry buttons, plain views and
 * nested bindings. Each constructor assigns all thirteen fields besides variant. A reader must
 * check variant first and then cast the field to the type its constructor took.
 */
package app.ui.binding;

import com.solvifen.app.R;
import androidx.viewbinding.ViewBindings;
import app.voice.room.LantaRenActionHandler;
import app.voice.room3.LantaRenStateProvider;
import app.cybeza.LantaRenCallback;
import app.billing.purchase.ActivityFamilyRoomsBinding;
import app.dispatch4.MultiTypeDispatcher;
import app.host.HostScreen;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.core.ui.userid.UserIdBadgeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

/**
 * MultiLayoutRowBinding's tags 2 and 7: no file builds them, and they read HostScreen,
 * ControlPanelBinding, ActionBarRowBinding and PromptRowBinding of another version, which stand nowhere. Kept
 * out of the build, under its own name so the two never meet.
 */
public final class MultiLayoutRowBinding2 {
    /**
     * Set only by the constructors, to 7 or 2, and it tells a reader how to cast every field
     * below.
     */
    public final int variant;
    /**
     * KeyEvent.Callback is wide enough to hold both the variant 2 LinearLayout, since every View
     * implements it, and the variant 7 HostScreen, so callers must cast it back.
     */
    public final KeyEvent.Callback rootView;
    /**
     * A LifecycleCoroutineScope in variant 7 but the first ImageButton in variant 2, which shows
     * why no Object field can be read without checking variant.
     */
    public final Object headerBinding;
    public final Object titleView;
    public final Object dividerView;
    public final Object avatarView;
    public final Object subtitleView;
    public final Object actionView;
    public final Object badgeView;
    public final Object countView;
    public final Object footerView;
    public final Object statusView;
    public final Object bottomView;
    public final Object extraBinding;

    /**
     * Variant 7: the parameter order is not the field order; for example dividerView, bottomView,
     * titleView and extraBinding receive state providers, and footerView receives the action
     * handler.
     */
    public MultiLayoutRowBinding2(HostScreen rootView, LifecycleCoroutineScope headerBinding, LantaRenCallback avatarView, LantaRenCallback subtitleView, LantaRenCallback actionView, LantaRenCallback badgeView, LantaRenCallback countView, LantaRenStateProvider dividerView, LantaRenActionHandler footerView, LantaRenCallback statusView, LantaRenStateProvider bottomView, LantaRenStateProvider titleView, LantaRenStateProvider extraBinding) {
        this.variant = 7;
        this.rootView = rootView;
        this.headerBinding = headerBinding;
        this.avatarView = avatarView;
        this.subtitleView = subtitleView;
        this.actionView = actionView;
        this.badgeView = badgeView;
        this.countView = countView;
        this.dividerView = dividerView;
        this.footerView = footerView;
        this.statusView = statusView;
        this.bottomView = bottomView;
        this.titleView = titleView;
        this.extraBinding = extraBinding;
    }

    /**
     * Variant 2: footerView, statusView, bottomView and extraBinding receive nested bindings
     * rather than views, and the TextView comes last as titleView.
     */
    public MultiLayoutRowBinding2(LinearLayout rootView, ImageButton headerBinding, ImageButton avatarView, ViewFlipper subtitleView, View dividerView, View actionView, View badgeView, View countView, ControlPanelBinding footerView, ActionBarRowBinding statusView, PromptRowBinding bottomView, ActivityFamilyRoomsBinding extraBinding, TextView titleView) {
        this.variant = 2;
        this.rootView = rootView;
        this.headerBinding = headerBinding;
        this.avatarView = avatarView;
        this.subtitleView = subtitleView;
        this.dividerView = dividerView;
        this.actionView = actionView;
        this.badgeView = badgeView;
        this.countView = countView;
        this.footerView = footerView;
        this.statusView = statusView;
        this.bottomView = bottomView;
        this.extraBinding = extraBinding;
        this.titleView = titleView;
    }
}
