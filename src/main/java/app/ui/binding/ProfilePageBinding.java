/*
 * Holds the views of a page built around an AppBarLayout with a CollapsingToolbarLayout, several
 * lists, a progress bar and a PullRefreshLayout, and returns its FrameLayout root from getView.
 * Unlike the other holders it has a single shape: there is no variant tag and only one
 * constructor. Every field is typed to the exact widget or nested binding it holds, so readers
 * need no casts. It has no bind or inflate method, so whoever creates it looks up each view and
 * passes it in.
 */
package app.ui.binding;

import app.ui.core.ViewProvider;
import app.billing.purchase.ActivityFamilyRoomsBinding;
import app.dispatch4.MultiTypeDispatcher;
import app.sheet.SheetBinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvifen.app.core.ui.FullHeightRecyclerView;
import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.feature.user.AvatarFrameView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.opensource.svgaplayer.SVGAImageView;

public final class ProfilePageBinding implements ViewProvider {
    public final FrameLayout rootFrame;
    public final AppBarLayout appBar;
    /**
     * A nested binding object held by its own type rather than as a View, like tabBinding,
     * emptyBinding and sheetBinding below.
     */
    public final ActivityFamilyRoomsBinding toolbarBinding;
    public final ImageView avatarImage;
    public final ImageView coverImage;
    public final ImageView backImage;
    public final ImageView shareImage;
    public final Toolbar toolbar;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final ConstraintLayout headerLayout;
    public final ImageView badgeImage;
    public final SVGAImageView giftAnimation;
    public final AvatarFrameView avatarFrame;
    public final LinearLayout nameRow;
    public final LinearLayout infoRow;
    public final FrameLayout emptyFrame;
    public final LinearLayout tabRow;
    public final LinearLayout actionRow;
    public final ProgressBar loadingBar;
    public final MultiTypeDispatcher tabBinding;
    public final FrameLayout listFrame;
    public final DualViewBinding emptyBinding;
    public final ConstraintLayout contentLayout;
    /**
     * Two list widgets are held separately: this FullHeightRecyclerView and the plain RecyclerView
     * below. Code that fills a list must pick the right one.
     */
    public final FullHeightRecyclerView itemList;
    public final RecyclerView recyclerView;
    public final NestedScrollView scrollView;
    public final SheetBinding sheetBinding;
    public final PullRefreshLayout refreshLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView countText;
    public final TextView priceText;
    public final TextView descriptionText;
    public final TextView timeText;
    public final TextView statusText;
    public final TextView footerText;

    /**
     * Parameters match the field declaration order one for one. Several runs share a type, such as
     * the four ImageViews after toolbarBinding and the eight TextViews at the end. Swapping two of
     * them still compiles, and the mistake shows up only as the wrong view being updated. getView
     * returns whatever was passed as rootFrame.
     */
    public ProfilePageBinding(FrameLayout rootFrame, AppBarLayout appBar, ActivityFamilyRoomsBinding toolbarBinding, ImageView avatarImage, ImageView coverImage, ImageView backImage, ImageView shareImage, Toolbar toolbar, CollapsingToolbarLayout collapsingToolbar, ConstraintLayout headerLayout, ImageView badgeImage, SVGAImageView giftAnimation, AvatarFrameView avatarFrame, LinearLayout nameRow, LinearLayout infoRow, FrameLayout emptyFrame, LinearLayout tabRow, LinearLayout actionRow, ProgressBar loadingBar, MultiTypeDispatcher tabBinding, FrameLayout listFrame, DualViewBinding emptyBinding, ConstraintLayout contentLayout, FullHeightRecyclerView itemList, RecyclerView recyclerView, NestedScrollView scrollView, SheetBinding sheetBinding, PullRefreshLayout refreshLayout, TextView titleText, TextView subtitleText, TextView countText, TextView priceText, TextView descriptionText, TextView timeText, TextView statusText, TextView footerText) {
        this.rootFrame = rootFrame;
        this.appBar = appBar;
        this.toolbarBinding = toolbarBinding;
        this.avatarImage = avatarImage;
        this.coverImage = coverImage;
        this.backImage = backImage;
        this.shareImage = shareImage;
        this.toolbar = toolbar;
        this.collapsingToolbar = collapsingToolbar;
        this.headerLayout = headerLayout;
        this.badgeImage = badgeImage;
        this.giftAnimation = giftAnimation;
        this.avatarFrame = avatarFrame;
        this.nameRow = nameRow;
        this.infoRow = infoRow;
        this.emptyFrame = emptyFrame;
        this.tabRow = tabRow;
        this.actionRow = actionRow;
        this.loadingBar = loadingBar;
        this.tabBinding = tabBinding;
        this.listFrame = listFrame;
        this.emptyBinding = emptyBinding;
        this.contentLayout = contentLayout;
        this.itemList = itemList;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.sheetBinding = sheetBinding;
        this.refreshLayout = refreshLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.priceText = priceText;
        this.descriptionText = descriptionText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.footerText = footerText;
    }

    @Override
    public final View getView() {
        return rootFrame;
    }
}
