/*
 * Holds the widgets and nested bindings of a profile screen in one of two layout shapes, chosen by
 * which constructor runs. Each constructor stamps variant as 1 or 2 and assigns every field once.
 * Many fields are widened to Object or View because the same name carries a different type in each
 * shape, so readers must check variant before casting. Both constructors set loadingMore to null.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.dispatch4.ComponentHolder;
import app.dispatch4.ToolbarBinding;
import app.bridge2.SkeletonBinding;

import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.feature.dordemex.ui.common.DordeMexChips;
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout;

/**
 * ProfileScreenBinding's variants 1 and 2: no file builds them, and they read GiftAdapter
 * and ChatListItem of another version, which stand nowhere in this package. Kept out of the build, under its own
 * name so the two never meet.
 */
public final class ProfileScreenBinding2 {
    /**
     * Only 1 or 2, and it is the key for casting. For example, buttonRow is a GiftAdapter when
     * this is 1 and a ChatListItem when it is 2, so casting by the wrong variant throws
     * ClassCastException.
     */
    public final int variant;
    public final LinearLayout root;

    public final TextView caption;
    public final TextView popular;
    /**
     * Holds the DordeMexChips in both variants; the ViewGroup type is enough for layout calls, but
     * chip-specific calls need a cast.
     */
    public final ViewGroup chips;
    public final LinearLayout infoRow;
    public final Object buttonRow;
    /**
     * Holds a ToolbarBinding in variant 1 and a GiftAdapter in variant 2.
     */
    public final Object avatar;
    public final Object footer;
    public final Object detailsRow;
    /**
     * Holds a Space in variant 1 and a DordeMexSkeletonLayout in variant 2, so only View methods
     * apply without a variant check.
     */
    public final View pager;
    public final Object emptyState;
    public final View title;
    public final Object spacer;
    public final View refreshLayout;
    public final Object scrollView;
    public final Object adSlot;
    public final Object viewProvider;
    public final Object tabs;
    public final Object actions;
    public final Object statsRow;
    public final TextView subtitle;
    /**
     * Null in every instance because both constructors assign null, so dereferencing it throws
     * NullPointerException.
     */
    public final ProgressBar loadingMore;

    /**
     * Sets variant 1, and getView returns root. Several fields hold nested bindings rather than
     * views.
     */
    public ProfileScreenBinding2(LinearLayout root, TextView caption, DordeMexChips chips, LinearLayout infoRow,
            TextView popular, TextView subtitle, GiftAdapter buttonRow, ToolbarBinding avatar,
            TripleTextBinding footer, TripleTextBinding detailsRow, Space pager, TripleTextBinding emptyState,
            LinearLayout title, DordeMexSkeletonLayout spacer, LinearLayout refreshLayout,
            DualViewBinding scrollView, LinearLayout adSlot, NestedScrollView viewProvider, SkeletonBinding tabs,
            PullRefreshLayout actions, ImageTextRowBinding statsRow) {
        variant = 1;
        // The explicit null is required because a final field must be assigned in every
        // constructor.
        this.loadingMore = null;
        this.root = root;
        this.caption = caption;
        this.chips = chips;
        this.infoRow = infoRow;
        this.popular = popular;
        // subtitle is the sixth parameter here but the last in the variant-2 constructor. Caption
        // and popular are also TextViews, so a misordered call still compiles and binds the wrong
        // view.
        this.subtitle = subtitle;
        this.buttonRow = buttonRow;
        this.avatar = avatar;
        this.footer = footer;
        this.detailsRow = detailsRow;
        this.pager = pager;
        this.emptyState = emptyState;
        this.title = title;
        this.spacer = spacer;
        this.refreshLayout = refreshLayout;
        this.scrollView = scrollView;
        this.adSlot = adSlot;
        this.viewProvider = viewProvider;
        this.tabs = tabs;
        this.actions = actions;
        this.statsRow = statsRow;
    }

    /**
     * Sets variant 2, and getView returns root. Declared after the variant-3 constructor, but the
     * numbering follows the variant, not the order in the file.
     */
    public ProfileScreenBinding2(LinearLayout root, TextView caption, TextView popular, DordeMexChips chips,
            LinearLayout infoRow, ChatListItem buttonRow, GiftAdapter avatar, ToolbarBinding footer,
            LinearLayout detailsRow, DordeMexSkeletonLayout pager, GiftAdapter emptyState, LinearLayout title,
            DualViewBinding spacer, LinearLayout refreshLayout, NestedScrollView scrollView, ComponentHolder adSlot,
            SkeletonBinding viewProvider, PullRefreshLayout tabs, ImageTextRowBinding actions,
            LinearLayout statsRow, TextView subtitle) {
        variant = 2;
        this.loadingMore = null;
        this.root = root;
        this.caption = caption;
        this.popular = popular;
        this.chips = chips;
        this.infoRow = infoRow;
        this.buttonRow = buttonRow;
        this.avatar = avatar;
        this.footer = footer;
        this.detailsRow = detailsRow;
        this.pager = pager;
        this.emptyState = emptyState;
        this.title = title;
        this.spacer = spacer;
        this.refreshLayout = refreshLayout;
        this.scrollView = scrollView;
        this.adSlot = adSlot;
        this.viewProvider = viewProvider;
        this.tabs = tabs;
        this.actions = actions;
        this.statsRow = statsRow;
        this.subtitle = subtitle;
    }
}
