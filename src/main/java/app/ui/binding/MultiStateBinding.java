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
import app.ui.core.ViewProvider;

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

/** Merged binding for 6 layouts (variant = source layout). */
public final class MultiStateBinding implements ViewProvider {
  /**
   * Set only by the constructor that was called and never changed. It tells which source layout
   * filled the fields, and so which concrete type each widened field holds. Values 0 to 5 are
   * used; they do not follow constructor declaration order.
   */
  public final int variant;

  public final View rootView;

  public final ViewGroup contentLayout;

  /**
   * Fields typed Object or as a broad View hold a different class in each variant. Callers must
   * check variant before casting, or they get a ClassCastException.
   */
  public final Object recyclerSection;

  public final Object listSection;

  public final Object avatarSection;

  public final Object skeletonView;

  public final ViewGroup footerLayout;

  public final Object badgeSection;

  public final View scrollView;

  public final ViewGroup bottomLayout;

  public final Object profileCard;

  public final View progressBar;

  public final Object avatarFrame;

  public final View headerLayout;

  public final TextView titleText;

  public final TextView subtitleText;

  public final View refreshLayout;

  public final Object statsSection;

  public final Object actionSection;

  public MultiStateBinding(LinearLayout contentLayout, TextView titleText,
      LinearLayout footerLayout, ChatListItem recyclerSection, GiftAdapter listSection,
      ToolbarBinding avatarSection, LinearLayout bottomLayout,
      DordeMexSkeletonLayout skeletonView, LinearLayout progressBar, AppBarState badgeSection,
      LinearLayout headerLayout, NestedScrollView scrollView, ComponentHolder profileCard,
      SkeletonBinding avatarFrame, PullRefreshLayout refreshLayout, CacheEntry statsSection,
      LinearLayout rootView, TextView subtitleText, LoadingState actionSection) {
    // This constructor's root is the LinearLayout passed as contentLayout, not the one passed as
    // rootView.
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
   * Here rootView is only an ImageView; getView returns contentLayout for this variant.
   */
  public MultiStateBinding(LinearLayout contentLayout, LinearLayout footerLayout, ImageView rootView,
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

  public MultiStateBinding(FrameLayout rootView, LinearLayout contentLayout,
      ProgressBar recyclerSection, FrameLayout listSection, View avatarSection,
      FrameLayout skeletonView, LinearLayout footerLayout, FrameLayout badgeSection,
      MaterialCardView scrollView, LinearLayout bottomLayout, ImageView profileCard,
      LinearLayout progressBar, View avatarFrame, LinearLayout headerLayout, TextView titleText,
      TextView subtitleText, TextView refreshLayout, UserBadgesRowView statsSection,
      UserIdBadgeView actionSection) {
    // Variant 5 is the only one whose rootView is a FrameLayout, which matches the default branch
    // of getView.
    this.variant = 5;

    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.recyclerSection = recyclerSection;
    this.listSection = listSection;
    this.avatarSection = avatarSection;
    this.skeletonView = skeletonView;
    this.footerLayout = footerLayout;
    this.badgeSection = badgeSection;
    this.scrollView = scrollView;
    this.bottomLayout = bottomLayout;
    this.profileCard = profileCard;
    this.progressBar = progressBar;
    this.avatarFrame = avatarFrame;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.refreshLayout = refreshLayout;
    this.statsSection = statsSection;
    this.actionSection = actionSection;
  }

  /**
   * In variants 2 and 3 the root is the ConstraintLayout passed as bottomLayout.
   */
  public MultiStateBinding(ConstraintLayout bottomLayout, View progressBar,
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
   * In variant 4 the root is the ConstraintLayout passed as contentLayout, and every widened field
   * except titleText and subtitleText holds a card, avatar frame or TextView.
   */
  public MultiStateBinding(ConstraintLayout contentLayout, MaterialCardView footerLayout,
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

  public MultiStateBinding(ConstraintLayout bottomLayout, LinearLayout contentLayout,
      ImageView progressBar, ImageView headerLayout, TextView titleText, TextView subtitleText,
      EditText rootView, ConstraintLayout recyclerSection, View listSection, ImageView avatarSection,
      ProgressBar skeletonView, MultiTypeDispatcher badgeSection, RecyclerView scrollView,
      LinearLayout footerLayout, TextView profileCard, TextView avatarFrame, TextView refreshLayout,
      TextView statsSection, TextView actionSection) {
    this.variant = 3;

    this.bottomLayout = bottomLayout;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.rootView = rootView;
    this.recyclerSection = recyclerSection;
    this.listSection = listSection;
    this.avatarSection = avatarSection;
    this.skeletonView = skeletonView;
    this.badgeSection = badgeSection;
    this.scrollView = scrollView;
    this.footerLayout = footerLayout;
    this.profileCard = profileCard;
    this.avatarFrame = avatarFrame;
    this.refreshLayout = refreshLayout;
    this.statsSection = statsSection;
    this.actionSection = actionSection;
  }

  /**
   * Inflates res/layout/activity_transfer_ownership.xml, the family ownership transfer screen
   * (variant 3): its search field is rootView, the candidate list scrollView, the loading overlay
   * badgeSection.
   */
  public static MultiStateBinding inflate(LayoutInflater inflater) {
    ConstraintLayout root =
        (ConstraintLayout) inflater.inflate(R.layout.activity_transfer_ownership, null, false);
    return new MultiStateBinding(root, root.findViewById(R.id.contentLayout),
        root.findViewById(R.id.backButton), root.findViewById(R.id.clearSearch),
        root.findViewById(R.id.emptyAction), root.findViewById(R.id.confirmButton),
        root.findViewById(R.id.searchInput), root.findViewById(R.id.searchBar),
        root.findViewById(R.id.divider), root.findViewById(R.id.emptyIcon),
        root.findViewById(R.id.listProgress),
        MultiTypeDispatcher.bind(root.findViewById(R.id.loadingOverlay)),
        root.findViewById(R.id.candidateList), root.findViewById(R.id.emptyState),
        root.findViewById(R.id.countLabel), root.findViewById(R.id.listHeader),
        root.findViewById(R.id.selectedHint), root.findViewById(R.id.emptyMessage),
        root.findViewById(R.id.emptyTitle));
  }

  /**
   * The root field differs by variant. Each cast matches the type the corresponding constructor
   * accepts for that field, so a cast can only fail if a constructor's parameter type changes.
   */
  @Override
  public View getView() {
    switch (variant) {
    case 0: return (LinearLayout) contentLayout;
    case 1: return (LinearLayout) contentLayout;
    case 2: return (ConstraintLayout) bottomLayout;
    case 3: return (ConstraintLayout) bottomLayout;
    case 4: return (ConstraintLayout) contentLayout;
    // Only variant 5 reaches this branch, because no constructor sets any other value.
    default: return (FrameLayout) rootView;
    }
  }
}
