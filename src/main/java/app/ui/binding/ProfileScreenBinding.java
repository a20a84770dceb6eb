package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import app.dispatch4.ComponentHolder;
import app.dispatch4.ToolbarBinding;
import app.ui.core.ViewProvider;
import app.bridge2.SkeletonBinding;

import com.solvifen.app.R;
import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.feature.dordemex.ui.common.DordeMexChips;
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout;
import com.solvifen.app.feature.user.UserBadgesRowView;
import app.call.host.VoiceRippleView;
import com.google.android.material.button.MaterialButton;

import ui.StatusBannerBinding;

/**
 * Four constructors fill the same fields with different widget types. Because of that, most fields
 * are typed Object or View, and the meaning of each field depends on variant. Read a field only
 * after checking variant, then cast it to the type given by that variant's constructor.
 * Variant 5 (the archive detail screen) is built by its factory, {@link #inflateArchiveDetail}, from its layout. Variants 1 and 2, which
 * nothing builds, stand in the kept-out ProfileScreenBinding2.
 */
public final class ProfileScreenBinding implements ViewProvider {
    public final int variant;
    public final LinearLayout root;

    public final TextView caption;
    public final TextView popular;
    public final ViewGroup chips;
    public final LinearLayout infoRow;
    public final Object buttonRow;
    public final Object avatar;
    public final Object footer;
    public final Object detailsRow;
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
    /** Variant 5's loading-more spinner under the member rows; null in the other variants. */
    public final ProgressBar loadingMore;

    /**
     * Sets variant 0. The returned view is chips, a ConstraintLayout, not root.
     */
    public ProfileScreenBinding(ConstraintLayout chips, ImageView avatar, ImageView footer, ImageView detailsRow,
            ImageView pager, ImageView emptyState, ImageView title, FrameLayout adSlot, ImageView spacer,
            ImageView refreshLayout, ImageView scrollView, LinearLayout root, ConstraintLayout buttonRow,
            LinearLayout infoRow, TextView caption, TextView popular, TextView subtitle, TextView viewProvider,
            UserBadgesRowView tabs, View actions, VoiceRippleView statsRow) {
        variant = 0;
        this.loadingMore = null;
        this.chips = chips;
        this.avatar = avatar;
        this.footer = footer;
        this.detailsRow = detailsRow;
        this.pager = pager;
        this.emptyState = emptyState;
        this.title = title;
        this.adSlot = adSlot;
        this.spacer = spacer;
        this.refreshLayout = refreshLayout;
        this.scrollView = scrollView;
        this.root = root;
        this.buttonRow = buttonRow;
        this.infoRow = infoRow;
        this.caption = caption;
        this.popular = popular;
        this.subtitle = subtitle;
        this.viewProvider = viewProvider;
        this.tabs = tabs;
        this.actions = actions;
        this.statsRow = statsRow;
    }

    /**
     * Sets variant 3, which falls to the default branch of getView and returns chips.
     */
    public ProfileScreenBinding(ConstraintLayout chips, ImageView avatar, ImageView footer, MaterialButton buttonRow,
            LinearLayout root, LinearLayout infoRow, View actions, ProgressBar detailsRow, ViewPager2 pager,
            FrameLayout adSlot, LinearLayout emptyState, PullRefreshLayout title, FrameLayout spacer,
            TextView caption, View refreshLayout, TextView popular, FrameLayout scrollView, TextView subtitle,
            View tabs, TextView viewProvider, TextView statsRow) {
        variant = 3;
        this.loadingMore = null;
        this.chips = chips;
        this.avatar = avatar;
        this.footer = footer;
        this.buttonRow = buttonRow;
        this.root = root;
        this.infoRow = infoRow;
        this.actions = actions;
        this.detailsRow = detailsRow;
        this.pager = pager;
        this.adSlot = adSlot;
        this.emptyState = emptyState;
        this.title = title;
        this.spacer = spacer;
        this.caption = caption;
        this.refreshLayout = refreshLayout;
        this.popular = popular;
        this.scrollView = scrollView;
        this.subtitle = subtitle;
        this.tabs = tabs;
        this.viewProvider = viewProvider;
        this.statsRow = statsRow;
    }

    /**
     * Sets variant 5, the archive detail screen (res/layout/activity_dordemex_archive_detail.xml): the
     * title bar (avatar), pull refresh (tabs), the scroll view (adSlot), its content (buttonRow), the
     * refresh dots (scrollView), the export button (title), the status banner (viewProvider), the period
     * line (subtitle), the skeleton (actions), the error row (refreshLayout), the body (detailsRow) with
     * the total, broker and commission cards (footer, emptyState, statsRow) and the spacer beside the
     * broker card, the caption, the filter chips, the members card (infoRow) with its rows (pager), the
     * empty text (popular) and the loading-more spinner (loadingMore). getView returns root.
     */
    public ProfileScreenBinding(LinearLayout root, ToolbarBinding avatar, PullRefreshLayout tabs,
            NestedScrollView adSlot, LinearLayout buttonRow, View scrollView,
            TextView title, StatusBannerBinding viewProvider, TextView subtitle, DordeMexSkeletonLayout actions,
            TextView refreshLayout, LinearLayout detailsRow, TripleTextBinding footer, TripleTextBinding emptyState,
            TripleTextBinding statsRow, View spacer, TextView caption, DordeMexChips chips, LinearLayout infoRow,
            LinearLayout pager, TextView popular, ProgressBar loadingMore) {
        variant = 5;
        this.root = root;
        this.avatar = avatar;
        this.tabs = tabs;
        this.adSlot = adSlot;
        this.buttonRow = buttonRow;
        this.scrollView = scrollView;
        this.title = title;
        this.viewProvider = viewProvider;
        this.subtitle = subtitle;
        this.actions = actions;
        this.refreshLayout = refreshLayout;
        this.detailsRow = detailsRow;
        this.footer = footer;
        this.emptyState = emptyState;
        this.statsRow = statsRow;
        this.spacer = spacer;
        this.caption = caption;
        this.chips = chips;
        this.infoRow = infoRow;
        this.pager = pager;
        this.popular = popular;
        this.loadingMore = loadingMore;
    }

    /** The archive detail screen's binding (variant 5). */
    public static ProfileScreenBinding inflateArchiveDetail(LayoutInflater inflater) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_dordemex_archive_detail, null, false);
        return new ProfileScreenBinding(root,
                ToolbarBinding.bind(root.findViewById(R.id.archive_detail_toolbar)),
                root.findViewById(R.id.archive_detail_refresh),
                root.findViewById(R.id.archive_detail_scroll),
                root.findViewById(R.id.archive_detail_content),
                root.findViewById(R.id.archive_detail_refresh_dots),
                root.findViewById(R.id.archive_detail_export),
                StatusBannerBinding.bind(root.findViewById(R.id.archive_detail_banner)),
                root.findViewById(R.id.archive_detail_period),
                root.findViewById(R.id.archive_detail_skeleton),
                root.findViewById(R.id.archive_detail_error),
                root.findViewById(R.id.archive_detail_body),
                TripleTextBinding.bind(root.findViewById(R.id.archive_detail_total)),
                TripleTextBinding.bind(root.findViewById(R.id.archive_detail_broker)),
                TripleTextBinding.bind(root.findViewById(R.id.archive_detail_commission)),
                root.findViewById(R.id.archive_detail_spacer),
                root.findViewById(R.id.archive_detail_caption),
                root.findViewById(R.id.archive_detail_chips),
                root.findViewById(R.id.archive_detail_members),
                root.findViewById(R.id.archive_detail_rows),
                root.findViewById(R.id.archive_detail_empty),
                root.findViewById(R.id.archive_detail_loading_more));
    }

    @Override
    public View getView() {
        // Variants 0 and 3 return chips, which their constructors require to be a
        // ConstraintLayout; 1, 2 and 5 return root. A new variant falls to the default branch and
        // must also set chips to a ConstraintLayout, or the cast throws.
        switch (variant) {
            case 0: return (ConstraintLayout) chips;  // ConstraintLayout
            case 1: return root;  // LinearLayout
            case 2: return root;  // LinearLayout
            case 5: return root;  // LinearLayout
            default: return (ConstraintLayout) chips; // ConstraintLayout
        }
    }
}
