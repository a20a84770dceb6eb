/*
 * Holds the views of either of two unrelated layouts in one class, and layoutType records which
 * constructor filled it. Type 0 stores mostly nested binding and helper objects. Type 1 stores
 * plain views such as progress indicators, recycler views and level badge views. Because the two
 * layouts put different things in the same slots, many fields are typed View, ViewGroup or Object.
 * A reader must check layoutType before casting a field, and getView() uses layoutType to pick the
 * LinearLayout root for type 0 and the FrameLayout root for type 1.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvifen.app.core.ui.FullHeightRecyclerView;
import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.core.ui.userid.UserIdBadgeView;
import com.solvifen.app.feature.levels.ui.LevelProgressBarView;
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout;
import com.solvifen.app.feature.user.UserLevelBadgeView;
import com.solvifen.app.feature.user.UserReceiveLevelBadgeView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.agency.AgencyPicker;
import app.bridge.ViewDelegateHolder;
import app.dispatch4.ToolbarBinding;
import app.ui.core.ViewProvider;

public final class LevelBadgeBinding implements ViewProvider {
    // Which constructor built this binding; getView() picks the root by it.
    public final int layoutType;
    public final FrameLayout rootFrame;
    public final LinearLayout rootLayout;
    public final LinearLayout linearLayout1;
    public final View view1;
    public final View view2;
    public final NestedScrollView scrollView;
    public final View view3;
    /**
     * Holds a LinearLayout in type 0 and a ConstraintLayout in type 1. container2 likewise holds a
     * DordeMexSkeletonLayout in type 0 and a RecyclerView in type 1.
     */
    public final ViewGroup container1;
    /**
     * In type 0, holder1 to holder8 hold a ChipsBinding, AvatarRowBinding, ToolbarBinding,
     * TripleTextBinding, DualViewBinding, AgencyPicker, ViewDelegateHolder and
     * ImageTextRowBinding. In type 1 they hold an ImageView, LevelProgressBarView, two
     * FrameLayouts, a FullHeightRecyclerView, two TextViews and a UserIdBadgeView. Cast them
     * according to layoutType.
     */
    public final Object holder1;
    public final Object holder2;
    public final Object holder3;
    public final Object holder4;
    /**
     * Typed ViewProvider so that both a TripleTextBinding (type 0) and a DualViewBinding (type 1)
     * can be assigned. Both therefore implement ViewProvider, and childBinding.getView() works
     * without knowing which layout is present.
     */
    public final ViewProvider childBinding;
    public final ViewGroup container2;
    public final Object holder5;
    public final PullRefreshLayout refreshLayout;
    public final TextView textView1;
    public final TextView textView2;
    public final TextView textView3;
    public final TextView textView4;
    public final Object holder6;
    public final Object holder7;
    public final Object holder8;

    /**
     * Constructor for layout type 0. Here rootFrame is an inner FrameLayout and not the root, and
     * container2 is a DordeMexSkeletonLayout.
     */
    public LevelBadgeBinding(LinearLayout rootLayout, LinearLayout linearLayout1, ChipsBinding holder1,
            AvatarRowBinding holder2, LinearLayout view1, ToolbarBinding holder3, FrameLayout rootFrame,
            TextView textView1, TextView textView2, TextView textView3, TextView textView4, TripleTextBinding holder4,
            TripleTextBinding childBinding, DordeMexSkeletonLayout container2, LinearLayout view2, LinearLayout view3,
            LinearLayout container1, DualViewBinding holder5, AgencyPicker holder6, NestedScrollView scrollView,
            ViewDelegateHolder holder7, PullRefreshLayout refreshLayout, ImageTextRowBinding holder8) {
        this.layoutType = 0;
        this.rootLayout = rootLayout;
        this.linearLayout1 = linearLayout1;
        this.holder1 = holder1;
        this.holder2 = holder2;
        this.view1 = view1;
        this.holder3 = holder3;
        this.rootFrame = rootFrame;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.holder4 = holder4;
        this.childBinding = childBinding;
        this.container2 = container2;
        this.view2 = view2;
        this.view3 = view3;
        this.container1 = container1;
        this.holder5 = holder5;
        this.holder6 = holder6;
        this.scrollView = scrollView;
        this.holder7 = holder7;
        this.refreshLayout = refreshLayout;
        this.holder8 = holder8;
    }

    @Override
    public final View getView() {
        // Both constructors fill rootFrame, so checking fields for null could not tell the layouts
        // apart; the stored layoutType does. Only 0 and 1 are ever set, so the default branch
        // serves type 1.
        switch (this.layoutType) {
            case 0:
                return this.rootLayout;
            default:
                return this.rootFrame;
        }
    }

    /**
     * Constructor for layout type 1, whose root is the FrameLayout. Parameter names reuse the
     * field names but receive other kinds of views. rootLayout gets a UserReceiveLevelBadgeView
     * and linearLayout1 a UserLevelBadgeView, which compiles only because both are LinearLayout
     * subclasses. view1 and view2 get circular progress indicators.
     */
    public LevelBadgeBinding(FrameLayout rootFrame, UserReceiveLevelBadgeView rootLayout,
            UserLevelBadgeView linearLayout1, CircularProgressIndicator view1, CircularProgressIndicator view2,
            NestedScrollView scrollView, View view3, ConstraintLayout container1, ImageView holder1,
            LevelProgressBarView holder2, FrameLayout holder3, FrameLayout holder4, DualViewBinding childBinding,
            RecyclerView container2, FullHeightRecyclerView holder5, PullRefreshLayout refreshLayout,
            TextView textView1, TextView textView2, TextView textView3, TextView textView4, TextView holder6,
            TextView holder7, UserIdBadgeView holder8) {
        this.layoutType = 1;
        this.rootFrame = rootFrame;
        this.rootLayout = rootLayout;
        this.linearLayout1 = linearLayout1;
        this.view1 = view1;
        this.view2 = view2;
        this.scrollView = scrollView;
        this.view3 = view3;
        this.container1 = container1;
        this.holder1 = holder1;
        this.holder2 = holder2;
        this.holder3 = holder3;
        this.holder4 = holder4;
        this.childBinding = childBinding;
        this.container2 = container2;
        this.holder5 = holder5;
        this.refreshLayout = refreshLayout;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.holder6 = holder6;
        this.holder7 = holder7;
        this.holder8 = holder8;
    }
}
