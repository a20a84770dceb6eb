/*
 * Holds the views and helpers of one of four screen layouts under shared field names; the
 * constructor called decides which layout it is and records it in variant as 0, 1, 2 or 4. Fields
 * whose type holds in every variant are typed View, ViewGroup or TextView, and the rest are
 * Object. Each constructor assigns all nineteen fields besides variant, though in a different
 * parameter order each time. A reader must check variant before casting a field, because one name
 * can hold very different kinds of object: skeletonView, for example, is a skeleton layout in 0, a
 * drawer in 1, a recycler view in 2 and an avatar frame in 4.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch4.ComponentHolder;
import app.dispatch4.MultiTypeDispatcher;
import app.dispatch4.ToolbarBinding;

import com.solvifen.app.R;

import app.skeleton.SkeletonBinding;
import app.lifecycle.ViewModelLazy;

import com.solvifen.app.core.ui.FullHeightRecyclerView;
import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.core.ui.VerificationChannelCardView;
import com.solvifen.app.core.ui.userid.UserIdBadgeView;
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout;
import com.solvifen.app.feature.user.AvatarFrameView;
import com.solvifen.app.feature.user.UserBadgesRowView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * MultiStateBinding's variants 0, 1, 2 and 4: no file builds them, and 0 to 2 read
 * ChatListItem, GiftAdapter, AppBarState, CacheEntry, LoadingState, VerificationChannelCardView, ViewModelLazy
 * and CanvasDrawer of another version, which stand nowhere. Kept out of the build, under its own name so the
 * two never meet.
 */
public final class MultiStateBinding2 {
  /**
   * Set only by the constructors, to 0, 1, 2 or 4.
   */
  public final int variant;

  /**
   * A LinearLayout in variant 0, an ImageView in variants 1 and 2, and a MaterialCardView in
   * variant 4, so it is not the same kind of view in every layout.
   */
  public final View rootView;

  /**
   * A LinearLayout in variants 0 to 2 and a ConstraintLayout in variant 4; typed ViewGroup so
   * every variant fits.
   */
  public final ViewGroup contentLayout;

  /**
   * A list item in 0, a verification card in 1, a FrameLayout in 2 and a MaterialCardView in 4;
   * cast only after checking variant.
   */
  public final Object recyclerSection;

  public final Object listSection;

  public final Object avatarSection;

  public final Object skeletonView;

  public final ViewGroup footerLayout;

  public final Object badgeSection;

  /**
   * A NestedScrollView in variants 0 to 2, but a TextView in variant 4.
   */
  public final View scrollView;

  public final ViewGroup bottomLayout;

  public final Object profileCard;

  /**
   * A LinearLayout in 0 and 1, a plain View in 2 and a MaterialCardView in 4; no variant here
   * passes a ProgressBar.
   */
  public final View progressBar;

  public final Object avatarFrame;

  /**
   * The LinearProgressIndicator of variant 2; in the other variants a LinearLayout or a card.
   */
  public final View headerLayout;

  public final TextView titleText;

  public final TextView subtitleText;

  /**
   * A PullRefreshLayout in variants 0 and 2 and a TextView in variants 1 and 4.
   */
  public final View refreshLayout;

  public final Object statsSection;

  /**
   * A LoadingState binding in 0, a UserIdBadgeView in 2, and a TextView in 1 and 4.
   */
  public final Object actionSection;

  /**
   * Variant 0: most Object fields receive helpers that are not views, such as an adapter, a
   * toolbar binding, a component holder and a skeleton binding, and rootView is passed near the
   * end.
   */
  public MultiStateBinding2(LinearLayout contentLayout, TextView titleText,
      LinearLayout footerLayout, ChatListItem recyclerSection, GiftAdapter listSection,
      ToolbarBinding avatarSection, LinearLayout bottomLayout,
      DordeMexSkeletonLayout skeletonView, LinearLayout progressBar, AppBarState badgeSection,
      LinearLayout headerLayout, NestedScrollView scrollView, ComponentHolder profileCard,
      SkeletonBinding avatarFrame, PullRefreshLayout refreshLayout, CacheEntry statsSection,
      LinearLayout rootView, TextView subtitleText, LoadingState actionSection) {
    this.variant = 0;

    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.footerLayout = footerLayout;
    this.recyclerSection = recyclerSection;
    this.listSection = listSection;
    this.avatarSection = avatarSection;
    this.bottomLayout = bottomLayout;
    this.skeletonView = skeletonView;
    this.progressBar = progressBar;
    this.badgeSection = badgeSection;
    this.headerLayout = headerLayout;
    this.scrollView = scrollView;
    this.profileCard = profileCard;
    this.avatarFrame = avatarFrame;
    this.refreshLayout = refreshLayout;
    this.statsSection = statsSection;
    this.rootView = rootView;
    this.subtitleText = subtitleText;
    this.actionSection = actionSection;
  }

  /**
   * Variant 1: badgeSection, profileCard, avatarFrame, refreshLayout, statsSection and
   * actionSection all receive TextViews, avatarSection receives an EditText, and listSection
   * receives a ViewModelLazy.
   */
  public MultiStateBinding2(LinearLayout contentLayout, LinearLayout footerLayout, ImageView rootView,
      TextView titleText, VerificationChannelCardView recyclerSection, ViewModelLazy listSection,
      EditText avatarSection, LinearLayout bottomLayout, LinearLayout progressBar,
      LinearLayout headerLayout, NestedScrollView scrollView, CanvasDrawer skeletonView,
      TextView subtitleText, TextView badgeSection, TextView profileCard, TextView avatarFrame,
      TextView refreshLayout, TextView statsSection, TextView actionSection) {
    this.variant = 1;

    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.rootView = rootView;
    this.titleText = titleText;
    this.recyclerSection = recyclerSection;
    this.listSection = listSection;
    this.avatarSection = avatarSection;
    this.bottomLayout = bottomLayout;
    this.progressBar = progressBar;
    this.headerLayout = headerLayout;
    this.scrollView = scrollView;
    this.skeletonView = skeletonView;
    this.subtitleText = subtitleText;
    this.badgeSection = badgeSection;
    this.profileCard = profileCard;
    this.avatarFrame = avatarFrame;
    this.refreshLayout = refreshLayout;
    this.statsSection = statsSection;
    this.actionSection = actionSection;
  }

  /**
   * Variant 2: the root-like ConstraintLayout goes to bottomLayout, and two
   * FullHeightRecyclerViews go to skeletonView and badgeSection.
   */
  public MultiStateBinding2(ConstraintLayout bottomLayout, View progressBar,
      LinearProgressIndicator headerLayout, ImageView rootView, LinearLayout contentLayout,
      LinearLayout footerLayout, FrameLayout recyclerSection, AppBarState listSection,
      ConstraintLayout avatarSection, FullHeightRecyclerView skeletonView,
      FullHeightRecyclerView badgeSection, NestedScrollView scrollView, PullRefreshLayout refreshLayout,
      ConstraintLayout profileCard, TextView titleText, TextView subtitleText, TextView avatarFrame,
      TextView statsSection, UserIdBadgeView actionSection) {
    this.variant = 2;

    this.bottomLayout = bottomLayout;
    this.progressBar = progressBar;
    this.headerLayout = headerLayout;
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.recyclerSection = recyclerSection;
    this.listSection = listSection;
    this.avatarSection = avatarSection;
    this.skeletonView = skeletonView;
    this.badgeSection = badgeSection;
    this.scrollView = scrollView;
    this.refreshLayout = refreshLayout;
    this.profileCard = profileCard;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.avatarFrame = avatarFrame;
    this.statsSection = statsSection;
    this.actionSection = actionSection;
  }

  /**
   * Variant 4: seven MaterialCardViews, three AvatarFrameViews and nine TextViews fill the fields,
   * and scrollView and refreshLayout receive TextViews.
   */
  public MultiStateBinding2(ConstraintLayout contentLayout, MaterialCardView footerLayout,
      MaterialCardView bottomLayout, MaterialCardView progressBar, MaterialCardView headerLayout,
      MaterialCardView rootView, MaterialCardView recyclerSection,
      AvatarFrameView listSection, AvatarFrameView avatarSection,
      AvatarFrameView skeletonView, TextView titleText, TextView subtitleText, TextView badgeSection,
      TextView scrollView, TextView profileCard, TextView avatarFrame, TextView refreshLayout,
      TextView statsSection, TextView actionSection) {
    this.variant = 4;

    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.bottomLayout = bottomLayout;
    this.progressBar = progressBar;
    this.headerLayout = headerLayout;
    this.rootView = rootView;
    this.recyclerSection = recyclerSection;
    this.listSection = listSection;
    this.avatarSection = avatarSection;
    this.skeletonView = skeletonView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.badgeSection = badgeSection;
    this.scrollView = scrollView;
    this.profileCard = profileCard;
    this.avatarFrame = avatarFrame;
    this.refreshLayout = refreshLayout;
    this.statsSection = statsSection;
    this.actionSection = actionSection;
  }

}
