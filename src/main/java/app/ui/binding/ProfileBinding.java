/*
 * Holds the views of either of two profile layouts in one class, and layoutType records which
 * constructor filled it. The type 1 path is the one built here. bind() takes an already inflated
 * root FrameLayout, looks up each child by id and passes them to the type 1 constructor. The named
 * getters then read the fields under that layout's names. Type 0 fills the same fields with other
 * kinds of objects, so fields typed View or Object, and the getters over them, hold different
 * things per type. getView() returns the LinearLayout root for type 0 and the FrameLayout root for
 * type 1.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.core.ui.userid.UserIdBadgeView;
import com.solvifen.app.feature.profile.view.LiveUnReadNumTextView;
import com.solvifen.app.feature.user.AvatarFrameView;

import app.permission.PermissionRequest;
import com.solvifen.app.R;
import app.ui.core.ViewProvider;

public final class ProfileBinding implements ViewProvider {
    // Which constructor built this binding; getView() picks the root by it.
    public final int layoutType;
    public final FrameLayout rootFrame;
    public final LinearLayout rootLayout;
    public final LinearLayout linearLayout1;
    public final LinearLayout linearLayout2;
    public final ImageView imageView1;
    public final ImageView imageView2;
    public final ImageView imageView3;
    /**
     * Holds an ImageView in type 0 and an AvatarFrameView in type 1; it is typed View so that both
     * fit.
     */
    public final View avatarView;
    public final TextView textView1;
    public final LinearLayout linearLayout3;
    public final LinearLayout linearLayout4;
    public final TextView textView2;
    public final LinearLayout linearLayout5;
    /**
     * Holds a TextView in type 0 (the last constructor argument) and the secondaryLayout
     * ConstraintLayout in type 1.
     */
    public final View view1;
    public final LinearLayout linearLayout6;
    public final LinearLayout linearLayout7;
    public final TextView textView3;
    /**
     * Holds a ProgressBar in type 0 and the serviceLayout ConstraintLayout in type 1.
     */
    public final View view2;
    public final TextView textView4;
    public final TextView textView5;
    public final LinearLayout linearLayout8;
    public final NestedScrollView scrollView;
    public final FrameLayout frameLayout1;
    public final LinearLayout linearLayout9;
    public final LinearLayout linearLayout10;
    public final LinearLayout linearLayout11;
    public final FrameLayout frameLayout2;
    /**
     * Holds a HeaderBinding in type 0 and the levelBadge FrameLayout in type 1. getLevelBadge()
     * casts it to View.
     */
    public final Object holder1;
    public final RecyclerView recyclerView;
    public final PullRefreshLayout refreshLayout;
    public final TextView textView6;
    /**
     * Holds a DualViewBinding in type 0 and the userBadge LiveUnReadNumTextView in type 1.
     */
    public final Object holder2;
    public final TextView textView7;
    public final TextView textView8;
    public final TextView textView9;
    public final TextView textView10;
    /**
     * Holds a PermissionRequest in type 0 and the liveBadge LiveUnReadNumTextView in type 1.
     */
    public final Object holder3;
    public final TextView textView11;
    public final TextView textView12;
    public final TextView textView13;
    public final TextView textView14;
    public final TextView textView15;
    /**
     * Holds a PermissionRequest in type 0 and a UserIdBadgeView in type 1. It has no getter, so
     * read the field and cast it by layoutType.
     */
    public final Object holder4;

    /**
     * Constructor for layout type 0, rooted at the LinearLayout. Its parameter order differs from
     * the field order; for example, view2 comes eighth and view1 last. Many parameters share the
     * TextView and LinearLayout types, so callers must follow this parameter list rather than the
     * field list, because a swapped argument still compiles.
     */
    public ProfileBinding(LinearLayout rootLayout, ImageView imageView1, LinearLayout linearLayout1, TextView textView1,
            ImageView imageView2, TextView textView2, LinearLayout linearLayout2, ProgressBar view2,
            LinearLayout linearLayout3, LinearLayout linearLayout4, FrameLayout rootFrame, FrameLayout frameLayout1,
            HeaderBinding holder1, LinearLayout linearLayout5, ImageView imageView3, ImageView avatarView,
            LinearLayout linearLayout6, RecyclerView recyclerView, LinearLayout linearLayout7,
            LinearLayout linearLayout8, FrameLayout frameLayout2, DualViewBinding holder2, LinearLayout layout,
            NestedScrollView scrollView, LinearLayout linearLayout9, LinearLayout linearLayout10,
            PullRefreshLayout refreshLayout, TextView textView3, LinearLayout linearLayout11,
            PermissionRequest holder3, PermissionRequest holder4, TextView textView4, TextView textView5,
            TextView textView6, TextView textView7, TextView textView8, TextView textView9, TextView textView10,
            TextView textView11, TextView textView12, TextView textView13, TextView textView14, TextView textView15,
            TextView view1) {
        this.layoutType = 0;
        this.rootLayout = rootLayout;
        this.imageView1 = imageView1;
        this.linearLayout1 = linearLayout1;
        this.textView1 = textView1;
        this.imageView2 = imageView2;
        this.textView2 = textView2;
        this.linearLayout2 = linearLayout2;
        this.view2 = view2;
        this.linearLayout3 = linearLayout3;
        this.linearLayout4 = linearLayout4;
        this.rootFrame = rootFrame;
        this.frameLayout1 = frameLayout1;
        this.holder1 = holder1;
        this.linearLayout5 = linearLayout5;
        this.imageView3 = imageView3;
        this.avatarView = avatarView;
        this.linearLayout6 = linearLayout6;
        this.recyclerView = recyclerView;
        this.linearLayout7 = linearLayout7;
        this.linearLayout8 = linearLayout8;
        this.frameLayout2 = frameLayout2;
        this.holder2 = holder2;
        this.scrollView = scrollView;
        this.linearLayout9 = linearLayout9;
        this.linearLayout10 = linearLayout10;
        this.refreshLayout = refreshLayout;
        this.textView3 = textView3;
        this.linearLayout11 = linearLayout11;
        this.holder3 = holder3;
        this.holder4 = holder4;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.textView12 = textView12;
        this.textView13 = textView13;
        this.textView14 = textView14;
        this.textView15 = textView15;
        this.view1 = view1;
    }

    @Override
    public final View getView() {
        // Type 0 returns the LinearLayout root. Type 1 returns rootFrame, which bind() fills with
        // the view it was given, so getView() hands back that same object.
        switch (this.layoutType) {
            case 0:
                return this.rootLayout;
            default:
                return this.rootFrame;
        }
    }

    /**
     * Constructor for layout type 1. Its parameter order matches the field declaration order one
     * for one, and bind() passes its forty-three arguments in exactly this order.
     */
    public ProfileBinding(FrameLayout rootFrame, LinearLayout rootLayout, LinearLayout linearLayout1,
            LinearLayout linearLayout2, ImageView imageView1, ImageView imageView2, ImageView imageView3,
            AvatarFrameView avatarView, TextView textView1, LinearLayout linearLayout3, LinearLayout linearLayout4,
            TextView textView2, LinearLayout linearLayout5, ConstraintLayout view1, LinearLayout linearLayout6,
            LinearLayout linearLayout7, TextView textView3, ConstraintLayout view2, TextView textView4,
            TextView textView5, LinearLayout linearLayout8, NestedScrollView scrollView, FrameLayout frameLayout1,
            LinearLayout linearLayout9, LinearLayout linearLayout10, LinearLayout linearLayout11,
            FrameLayout frameLayout2, FrameLayout holder1, RecyclerView recyclerView, PullRefreshLayout refreshLayout,
            TextView textView6, LiveUnReadNumTextView holder2, TextView textView7, TextView textView8,
            TextView textView9, TextView textView10, LiveUnReadNumTextView holder3, TextView textView11,
            TextView textView12, TextView textView13, TextView textView14, TextView textView15,
            UserIdBadgeView holder4) {
        this.layoutType = 1;
        this.rootFrame = rootFrame;
        this.rootLayout = rootLayout;
        this.linearLayout1 = linearLayout1;
        this.linearLayout2 = linearLayout2;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.avatarView = avatarView;
        this.textView1 = textView1;
        this.linearLayout3 = linearLayout3;
        this.linearLayout4 = linearLayout4;
        this.textView2 = textView2;
        this.linearLayout5 = linearLayout5;
        this.view1 = view1;
        this.linearLayout6 = linearLayout6;
        this.linearLayout7 = linearLayout7;
        this.textView3 = textView3;
        this.view2 = view2;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.linearLayout8 = linearLayout8;
        this.scrollView = scrollView;
        this.frameLayout1 = frameLayout1;
        this.linearLayout9 = linearLayout9;
        this.linearLayout10 = linearLayout10;
        this.linearLayout11 = linearLayout11;
        this.frameLayout2 = frameLayout2;
        this.holder1 = holder1;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.textView6 = textView6;
        this.holder2 = holder2;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.holder3 = holder3;
        this.textView11 = textView11;
        this.textView12 = textView12;
        this.textView13 = textView13;
        this.textView14 = textView14;
        this.textView15 = textView15;
        this.holder4 = holder4;
    }

    /**
     * Binds the profile tab's layout (res/layout/fragment_profile.xml), layout type 1. The getters
     * below name the views as the profile tab reads them.
     */
    public static ProfileBinding bind(View view) {
        // view must be the layout's root FrameLayout, or the first cast throws ClassCastException.
        // View.findViewById searches the view and its descendants and returns null for an absent
        // id. No result is checked, so a missing view leaves a null field, while a view of the
        // wrong class under an id throws ClassCastException at its cast. The separatorView,
        // footerDivider, helpLayout and actionLayout ids are cast to TextView, so the layout must
        // declare TextViews there.
        return new ProfileBinding((FrameLayout) view,
                (LinearLayout) view.findViewById(R.id.bodyLayout),
                (LinearLayout) view.findViewById(R.id.headerLayout),
                (LinearLayout) view.findViewById(R.id.listLayout),
                (ImageView) view.findViewById(R.id.iconImage),
                (ImageView) view.findViewById(R.id.badgeImage),
                (ImageView) view.findViewById(R.id.settingsView),
                (AvatarFrameView) view.findViewById(R.id.avatarImage),
                (TextView) view.findViewById(R.id.tvName),
                (LinearLayout) view.findViewById(R.id.contentLayout),
                (LinearLayout) view.findViewById(R.id.tertiaryLayout),
                (TextView) view.findViewById(R.id.tvTopTitle),
                (LinearLayout) view.findViewById(R.id.primaryLayout),
                (ConstraintLayout) view.findViewById(R.id.secondaryLayout),
                (LinearLayout) view.findViewById(R.id.infoLayout),
                (LinearLayout) view.findViewById(R.id.menuLayout),
                (TextView) view.findViewById(R.id.gradientTitle),
                (ConstraintLayout) view.findViewById(R.id.serviceLayout),
                (TextView) view.findViewById(R.id.separatorView),
                (TextView) view.findViewById(R.id.footerDivider),
                (LinearLayout) view.findViewById(R.id.profileScrollContent),
                (NestedScrollView) view.findViewById(R.id.scrollView),
                (FrameLayout) view.findViewById(R.id.topFrame),
                (LinearLayout) view.findViewById(R.id.shortcutLayout),
                (LinearLayout) view.findViewById(R.id.optionLayout),
                (LinearLayout) view.findViewById(R.id.moreLayout),
                (FrameLayout) view.findViewById(R.id.overlayFrame),
                (FrameLayout) view.findViewById(R.id.levelBadge),
                (RecyclerView) view.findViewById(R.id.recyclerView),
                (PullRefreshLayout) view.findViewById(R.id.pullRefreshLayout),
                (TextView) view.findViewById(R.id.helpLayout),
                (LiveUnReadNumTextView) view.findViewById(R.id.userBadge),
                (TextView) view.findViewById(R.id.actionLayout),
                (TextView) view.findViewById(R.id.rewardsText),
                (TextView) view.findViewById(R.id.profileFriendsCount),
                (TextView) view.findViewById(R.id.profileFollowingCount),
                (LiveUnReadNumTextView) view.findViewById(R.id.liveBadge),
                (TextView) view.findViewById(R.id.profileFansCount),
                (TextView) view.findViewById(R.id.profileVisitorsCount),
                (TextView) view.findViewById(R.id.profileIdText),
                (TextView) view.findViewById(R.id.profileLevelText),
                (TextView) view.findViewById(R.id.profileSignature),
                (UserIdBadgeView) view.findViewById(R.id.userIdBadge));
    }

    /**
     * The getters follow the type 1 mapping from bind(). On a type 0 binding they return whatever
     * the type 0 constructor put in those fields. The fields from profileFriendsCount to
     * profileSignature (textView9 to textView15) and holder4 have no getter and are read directly.
     */
    public final LinearLayout getBodyLayout() {
        return this.rootLayout;
    }

    /**
     * Holds headerLayout in type 1. In type 0 it holds the constructor's third argument.
     */
    public final LinearLayout getHeaderLayout() {
        return this.linearLayout1;
    }

    public final LinearLayout getListLayout() {
        return this.linearLayout2;
    }

    public final ImageView getIconImage() {
        return this.imageView1;
    }

    public final ImageView getBadgeImage() {
        return this.imageView2;
    }

    public final ImageView getSettingsView() {
        return this.imageView3;
    }

    /**
     * Returns View rather than AvatarFrameView because the field also holds type 0's ImageView.
     * Cast the result before using AvatarFrameView methods.
     */
    public final View getAvatarImage() {
        return this.avatarView;
    }

    public final TextView getTvName() {
        return this.textView1;
    }

    public final LinearLayout getContentLayout() {
        return this.linearLayout3;
    }

    public final LinearLayout getTertiaryLayout() {
        return this.linearLayout4;
    }

    public final TextView getTvTopTitle() {
        return this.textView2;
    }

    public final LinearLayout getPrimaryLayout() {
        return this.linearLayout5;
    }

    /**
     * Returns the secondaryLayout ConstraintLayout as a View in type 1, and a TextView in type 0.
     */
    public final View getSecondaryLayout() {
        return this.view1;
    }

    public final LinearLayout getInfoLayout() {
        return this.linearLayout6;
    }

    public final LinearLayout getMenuLayout() {
        return this.linearLayout7;
    }

    public final TextView getGradientTitle() {
        return this.textView3;
    }

    /**
     * Returns the serviceLayout ConstraintLayout in type 1 and a ProgressBar in type 0.
     */
    public final View getServiceLayout() {
        return this.view2;
    }

    /**
     * Returns a TextView, because bind() casts the separatorView id to TextView.
     */
    public final TextView getSeparatorView() {
        return this.textView4;
    }

    public final TextView getFooterDivider() {
        return this.textView5;
    }

    public final LinearLayout getProfileScrollContent() {
        return this.linearLayout8;
    }

    public final FrameLayout getTopFrame() {
        return this.frameLayout1;
    }

    public final LinearLayout getShortcutLayout() {
        return this.linearLayout9;
    }

    public final LinearLayout getOptionLayout() {
        return this.linearLayout10;
    }

    public final LinearLayout getMoreLayout() {
        return this.linearLayout11;
    }

    public final FrameLayout getOverlayFrame() {
        return this.frameLayout2;
    }

    /**
     * The cast holds for type 1, where holder1 is the levelBadge FrameLayout. In type 0 holder1
     * holds a HeaderBinding, so call this only on a binding made by bind().
     */
    public final View getLevelBadge() {
        return (View) this.holder1;
    }

    public final PullRefreshLayout getPullRefreshLayout() {
        return this.refreshLayout;
    }

    /**
     * Returns a TextView even though the id reads like a layout, because bind() casts helpLayout
     * to TextView. getActionLayout() below works the same way.
     */
    public final TextView getHelpLayout() {
        return this.textView6;
    }

    /**
     * Returned as Object: a LiveUnReadNumTextView in type 1 and a DualViewBinding in type 0. The
     * caller must cast by layoutType.
     */
    public final Object getUserBadge() {
        return this.holder2;
    }

    public final TextView getActionLayout() {
        return this.textView7;
    }

    public final TextView getRewardsText() {
        return this.textView8;
    }

    /**
     * Returns a LiveUnReadNumTextView in type 1 and a PermissionRequest in type 0, so cast by
     * layoutType before use.
     */
    public final Object getLiveBadge() {
        return this.holder3;
    }
}
