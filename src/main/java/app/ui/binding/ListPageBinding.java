/*
 * Holds the views of four different page layouts in one type. Each constructor records a tag in
 * variant, and the same field names carry different widgets depending on which constructor ran.
 * Fields whose widget class differs between layouts are declared as Object or as a common
 * supertype, so a caller must know the tag and cast to match it. inflate builds the tag-1 form
 * from a layout resource. getView uses the tag to decide which field is the root and which class
 * to cast it to. Every field is final and set once by a constructor.
 */
package app.ui.binding;

import app.ui.core.ViewProvider;
import app.dispatch4.MultiTypeDispatcher;
import app.dispatch4.ToolbarBinding;
import app.bridge2.SkeletonBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import com.solvifen.app.R;
import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.core.ui.accessibility.AccessibleConstraintLayout;
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout;
import com.solvifen.app.feature.rewardscenter.showcase.PrizePreviewView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

// One class backs several layouts; variant selects which field getView returns.
public final class ListPageBinding implements ViewProvider {
    /**
     * Ranges from 0 to 3 and is fixed by the constructor used. getView depends on it, and so does
     * any caller that casts the Object-typed fields.
     */
    public final int variant;
    /**
     * Holds the root for tags 0, 2 and 3. For tag 1 it holds a LinearLayout found inside the root,
     * and the root itself sits in headerLayout.
     */
    public final ViewGroup rootView;
    /**
     * Declared Object because its class varies by tag: an ImageView for tags 0 and 2, an
     * AvatarRowBinding for tag 1 and a LinearLayout for tag 3. The other Object fields follow the
     * same pattern, so check the constructor for the tag before casting any of them.
     */
    public final Object listBinding;
    public final Object bottomLayout;
    public final Object scrollView;
    public final Object tabBinding;
    public final Object recyclerBinding;
    public final Object itemBinding;
    /**
     * Declared View so it can hold a plain View (tag 0), a DordeMexSkeletonLayout (tag 1) or a
     * TextView (tags 2 and 3).
     */
    public final View sectionBinding;
    /**
     * Holds a LinearLayout under every tag. For tag 1 it is the inflated root that getView
     * returns.
     */
    public final LinearLayout headerLayout;
    public final Object footerBinding;
    public final View gridBinding;
    public final Object emptyBinding;
    /**
     * Holds a PullRefreshLayout for tags 0 to 2 but a TextView for tag 3. A cast to
     * PullRefreshLayout is valid only when variant is below 3.
     */
    public final View refreshLayout;
    public final View contentLayout;
    public final View skeletonView;
    public final Object sideLayout;
    public final Object prizeBinding;

    /**
     * Tag 0, with a ConstraintLayout root. All four constructors take seventeen arguments and
     * differ only in their parameter types, so Java picks the tag from the static types of the
     * arguments at the call site. Two layouts with the same sequence of types could not both be
     * expressed this way.
     */
    public ListPageBinding(ConstraintLayout rootView, ImageView listBinding, MaterialButton bottomLayout, FrameLayout scrollView, FrameLayout tabBinding, FrameLayout recyclerBinding, ConstraintLayout itemBinding, View sectionBinding, LinearLayout headerLayout, MultiTypeDispatcher footerBinding, FrameLayout gridBinding, DualViewBinding emptyBinding, PullRefreshLayout refreshLayout, TextView contentLayout, TextView skeletonView, TextView sideLayout, TextView prizeBinding) {
        this.variant = 0;
        this.rootView = rootView;
        this.listBinding = listBinding;
        this.bottomLayout = bottomLayout;
        this.scrollView = scrollView;
        this.tabBinding = tabBinding;
        this.recyclerBinding = recyclerBinding;
        this.itemBinding = itemBinding;
        this.sectionBinding = sectionBinding;
        this.headerLayout = headerLayout;
        this.footerBinding = footerBinding;
        this.gridBinding = gridBinding;
        this.emptyBinding = emptyBinding;
        this.refreshLayout = refreshLayout;
        this.contentLayout = contentLayout;
        this.skeletonView = skeletonView;
        this.sideLayout = sideLayout;
        this.prizeBinding = prizeBinding;
    }

    /**
     * Tag 1, the form that inflate builds. The first argument is the root, and getView returns it
     * through headerLayout rather than rootView.
     */
    public ListPageBinding(LinearLayout headerLayout, LinearLayout rootView, ChipsBinding itemBinding, AvatarRowBinding listBinding, ToolbarBinding bottomLayout, TripleTextBinding scrollView, TripleTextBinding tabBinding, TripleTextBinding recyclerBinding, LinearLayout gridBinding, DordeMexSkeletonLayout sectionBinding, LinearLayout footerBinding, DualViewBinding emptyBinding, LinearLayout contentLayout, NestedScrollView skeletonView, SkeletonBinding sideLayout, PullRefreshLayout refreshLayout, ImageTextRowBinding prizeBinding) {
        this.variant = 1;
        this.headerLayout = headerLayout;
        this.rootView = rootView;
        this.itemBinding = itemBinding;
        this.listBinding = listBinding;
        this.bottomLayout = bottomLayout;
        this.scrollView = scrollView;
        this.tabBinding = tabBinding;
        this.recyclerBinding = recyclerBinding;
        this.gridBinding = gridBinding;
        this.sectionBinding = sectionBinding;
        this.footerBinding = footerBinding;
        this.emptyBinding = emptyBinding;
        this.contentLayout = contentLayout;
        this.skeletonView = skeletonView;
        this.sideLayout = sideLayout;
        this.refreshLayout = refreshLayout;
        this.prizeBinding = prizeBinding;
    }

    /**
     * Tag 2, with an AccessibleConstraintLayout root. Here itemBinding holds a ViewPager2 and
     * gridBinding a TabLayout, and bottomLayout holds a ProgressBar.
     */
    public ListPageBinding(AccessibleConstraintLayout rootView, ImageView listBinding, TextView contentLayout, TextView skeletonView, TextView sideLayout, FrameLayout scrollView, ViewPager2 itemBinding, ProgressBar bottomLayout, LinearLayout headerLayout, FrameLayout tabBinding, DualViewBinding emptyBinding, LinearLayout recyclerBinding, PullRefreshLayout refreshLayout, TabLayout gridBinding, TextView prizeBinding, TextView sectionBinding, TextView footerBinding) {
        this.variant = 2;
        this.rootView = rootView;
        this.listBinding = listBinding;
        this.contentLayout = contentLayout;
        this.skeletonView = skeletonView;
        this.sideLayout = sideLayout;
        this.scrollView = scrollView;
        this.itemBinding = itemBinding;
        this.bottomLayout = bottomLayout;
        this.headerLayout = headerLayout;
        this.tabBinding = tabBinding;
        this.emptyBinding = emptyBinding;
        this.recyclerBinding = recyclerBinding;
        this.refreshLayout = refreshLayout;
        this.gridBinding = gridBinding;
        this.prizeBinding = prizeBinding;
        this.sectionBinding = sectionBinding;
        this.footerBinding = footerBinding;
    }

    /**
     * Tag 3, with a NestedScrollView root. Most of the remaining slots carry TextViews, including
     * emptyBinding and refreshLayout, which hold bindings or refresh layouts under the other tags.
     */
    public ListPageBinding(NestedScrollView rootView, LinearLayout headerLayout, TextView contentLayout, TextView skeletonView, TextView sideLayout, PrizePreviewView recyclerBinding, LinearLayout listBinding, FrameLayout itemBinding, TextView prizeBinding, TextView bottomLayout, TextView tabBinding, TextView scrollView, TextView gridBinding, TextView sectionBinding, TextView footerBinding, TextView emptyBinding, TextView refreshLayout) {
        this.variant = 3;
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.skeletonView = skeletonView;
        this.sideLayout = sideLayout;
        this.itemBinding = itemBinding;
        this.listBinding = listBinding;
        this.scrollView = scrollView;
        this.prizeBinding = prizeBinding;
        this.bottomLayout = bottomLayout;
        this.tabBinding = tabBinding;
        this.recyclerBinding = recyclerBinding;
        this.gridBinding = gridBinding;
        this.sectionBinding = sectionBinding;
        this.footerBinding = footerBinding;
        this.emptyBinding = emptyBinding;
        this.refreshLayout = refreshLayout;
    }

    /**
     * Inflates the broker's archived period screen (res/layout/activity_dordemex_broker_period.xml,
     * DordeMexBrokerPeriodActivity) without a parent, as tag 1: headerLayout the root, rootView the content,
     * itemBinding the empty panel, listBinding the error row, bottomLayout the title bar, scrollView, tabBinding
     * and recyclerBinding the members, achieved and earnings figures, gridBinding the member rows, sectionBinding
     * the loading-more placeholder, footerBinding the period card, emptyBinding the refresh dots, contentLayout
     * the members card, skeletonView the scroll, sideLayout the skeleton, refreshLayout the pull refresh,
     * prizeBinding the banner.
     */
    public static ListPageBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's own top view, unattached. Its
        // layout_ attributes have no parent to build LayoutParams from, so the code that adds it
        // to a container supplies them. The cast requires the layout's top element to be a
        // LinearLayout and throws ClassCastException otherwise.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_dordemex_broker_period, null, false);
        // Arguments are matched by position to the tag-1 constructor, whose order differs from the
        // field declaration order. findViewById searches the root and its descendants, and nothing
        // here tests the results for null, so every id listed must exist in this layout. The
        // (Object) cast gives the skeleton lookup the static type Object, so the SkeletonBinding
        // constructor chosen must accept an Object parameter.
        return new ListPageBinding(root,
                (LinearLayout) root.findViewById(R.id.broker_period_content),
                ChipsBinding.bind(root.findViewById(R.id.broker_period_empty)),
                AvatarRowBinding.bind(root.findViewById(R.id.broker_period_error)),
                ToolbarBinding.bind(root.findViewById(R.id.broker_period_toolbar)),
                TripleTextBinding.bind(root.findViewById(R.id.broker_period_members)),
                TripleTextBinding.bind(root.findViewById(R.id.broker_period_achieved)),
                TripleTextBinding.bind(root.findViewById(R.id.broker_period_earnings)),
                (LinearLayout) root.findViewById(R.id.broker_period_rows),
                (DordeMexSkeletonLayout) root.findViewById(R.id.broker_period_more),
                (LinearLayout) root.findViewById(R.id.broker_period_card),
                DualViewBinding.bindPrimary(root.findViewById(R.id.broker_period_refresh_dots)),
                (LinearLayout) root.findViewById(R.id.broker_period_list_card),
                (NestedScrollView) root.findViewById(R.id.broker_period_scroll),
                new SkeletonBinding((Object) root.findViewById(R.id.broker_period_skeleton)),
                (PullRefreshLayout) root.findViewById(R.id.broker_period_refresh),
                ImageTextRowBinding.bindPrimary(root.findViewById(R.id.broker_period_banner)));
    }

    @Override
    public final View getView() {
        // Tag 1 returns headerLayout because that constructor stores the root there. Tags 0 and 2
        // cast rootView back to the class their constructor took, and any other value, including
        // 3, casts to NestedScrollView. Each constructor sets the tag and the root class together,
        // so the cast matches the stored root.
        switch (variant) {
            case 0:
                return (ConstraintLayout) rootView;
            case 1:
                return headerLayout;
            case 2:
                return (AccessibleConstraintLayout) rootView;
            default:
                return (NestedScrollView) rootView;
        }
    }
}
