package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.solvifen.app.core.ui.PullRefreshLayout;

import app.agency.AgencyPicker;
import app.dispatch4.ToolbarBinding;
import app.bridge2.SkeletonBinding;
import app.ui.core.ViewProvider;

/**
 * View binding for a single layout with descriptively named fields. Seven TripleTextBinding rows
 * come one after another, so the constructor's argument order decides which row each one fills.
 */
public final class ListBinding implements ViewProvider {
    public final LinearLayout rootLayout;
    public final HeaderBinding headerView;
    public final LinearLayout listLayout;
    public final AvatarRowBinding summaryView;
    public final ToolbarBinding chipView;
    /**
     * firstItem to seventhItem follow constructor argument order. All seven share one type, so the
     * compiler cannot catch a swapped pair.
     */
    public final TripleTextBinding firstItem;
    public final TripleTextBinding secondItem;
    public final TripleTextBinding thirdItem;
    public final TripleTextBinding fourthItem;
    public final TripleTextBinding fifthItem;
    public final TripleTextBinding sixthItem;
    public final TripleTextBinding seventhItem;
    public final LinearLayout bottomLayout;
    public final TextView emptyText;
    public final LinearLayout footerLayout;
    public final TextView pageText;
    public final TextView countText;
    public final TextView messageText;
    public final LinearLayout sideLayout;
    public final DualViewBinding dualView;
    public final NestedScrollView scrollView;
    public final SkeletonBinding skeletonView;
    public final TextView sectionView;
    public final AgencyPicker filterView;
    public final PullRefreshLayout refreshLayout;
    public final ImageTextRowBinding dataHolder;
    public final TextView labelText;

    /**
     * Stores all arguments as given without null checks.
     */
    public ListBinding(LinearLayout rootLayout, HeaderBinding headerView, LinearLayout listLayout,
            AvatarRowBinding summaryView, ToolbarBinding chipView, TripleTextBinding firstItem,
            TripleTextBinding secondItem, TripleTextBinding thirdItem, TripleTextBinding fourthItem,
            TripleTextBinding fifthItem, TripleTextBinding sixthItem, TripleTextBinding seventhItem,
            LinearLayout bottomLayout, TextView emptyText, LinearLayout footerLayout, TextView pageText,
            TextView countText, TextView messageText, LinearLayout sideLayout, DualViewBinding dualView,
            NestedScrollView scrollView, SkeletonBinding skeletonView, TextView sectionView, AgencyPicker filterView,
            PullRefreshLayout refreshLayout, ImageTextRowBinding dataHolder, TextView labelText) {
        this.rootLayout = rootLayout;
        this.headerView = headerView;
        this.listLayout = listLayout;
        this.summaryView = summaryView;
        this.chipView = chipView;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.fourthItem = fourthItem;
        this.fifthItem = fifthItem;
        this.sixthItem = sixthItem;
        this.seventhItem = seventhItem;
        this.bottomLayout = bottomLayout;
        this.emptyText = emptyText;
        this.footerLayout = footerLayout;
        this.pageText = pageText;
        this.countText = countText;
        this.messageText = messageText;
        this.sideLayout = sideLayout;
        this.dualView = dualView;
        this.scrollView = scrollView;
        this.skeletonView = skeletonView;
        this.sectionView = sectionView;
        this.filterView = filterView;
        this.refreshLayout = refreshLayout;
        this.dataHolder = dataHolder;
        this.labelText = labelText;
    }

    @Override
    public final View getView() {
        return this.rootLayout;
    }
}
