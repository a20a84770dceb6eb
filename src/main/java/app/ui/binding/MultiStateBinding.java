/*
 * Gathers the views of several layouts into one class whose fields are loosely typed (View,
 * ViewGroup, Object), so each layout can fill the same slots with different widgets. Whichever
 * constructor runs fixes variant, and variant records which layout the fields describe. Readers
 * must cast each field back to the type that this variant's constructor took. inflate builds
 * variant 3 from the ownership transfer layout, and getView switches on variant to return the
 * matching root.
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
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch4.MultiTypeDispatcher;
import app.ui.core.ViewProvider;

import com.solvifen.app.R;


import com.solvifen.app.core.ui.userid.UserIdBadgeView;
import com.solvifen.app.feature.user.UserBadgesRowView;
import com.google.android.material.card.MaterialCardView;

/**
 * Merged binding for 6 layouts (variant = source layout). Variants 3 (the ownership transfer
 * screen) and 5 (the friend relations row) are built; the others, which nothing builds, stand
 * unchanged in the kept-out MultiStateBinding2.
 */
public final class MultiStateBinding implements ViewProvider {
  /**
   * Set to 5 or 3 by the two constructors and never changed afterwards. It is the only record of
   * how the other fields should be cast, and getView depends on it.
   */
  public final int variant;

  public final View rootView;

  public final ViewGroup contentLayout;

  /**
   * The Object slots hold either widgets or nested bindings depending on variant. For example,
   * badgeSection holds a FrameLayout in variant 5 but a MultiTypeDispatcher in variant 3, so a
   * cast chosen without checking variant throws ClassCastException.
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

  /**
   * Builds variant 5 with a FrameLayout in rootView, which getView's default branch returns. Here
   * refreshLayout, statsSection and actionSection hold a TextView, a UserBadgesRowView and a
   * UserIdBadgeView.
   */
  public MultiStateBinding(FrameLayout rootView, LinearLayout contentLayout,
      ProgressBar recyclerSection, FrameLayout listSection, View avatarSection,
      FrameLayout skeletonView, LinearLayout footerLayout, FrameLayout badgeSection,
      MaterialCardView scrollView, LinearLayout bottomLayout, ImageView profileCard,
      LinearLayout progressBar, View avatarFrame, LinearLayout headerLayout, TextView titleText,
      TextView subtitleText, TextView refreshLayout, UserBadgesRowView statsSection,
      UserIdBadgeView actionSection) {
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
   * Builds variant 3. The root goes to bottomLayout, while rootView receives the search EditText.
   * Java chooses between the two constructors by the static types of all the arguments. In
   * inflate, the ConstraintLayout first argument and the MultiTypeDispatcher argument fit only
   * this signature, and that is what selects variant 3.
   */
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
    // A null parent with attachToRoot false returns the layout's own root unattached and without
    // parent layout params. The caller is then responsible for adding it to the window or a
    // container.
    ConstraintLayout root =
        (ConstraintLayout) inflater.inflate(R.layout.activity_transfer_ownership, null, false);
    // Arguments follow the constructor's parameter order rather than field order. findViewById
    // infers each target type from its parameter, so a view of a different class fails with
    // ClassCastException during this call, and a missing id stores null.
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

  @Override
  public View getView() {
    // Each case returns the root its constructor received. For variant 3 that is bottomLayout,
    // which inflate filled with the inflated ConstraintLayout; for variant 5 it is the FrameLayout
    // in rootView. The casts only narrow the declared type and throw if the field holds another
    // class.
    switch (variant) {
    case 0: return (LinearLayout) contentLayout;
    case 1: return (LinearLayout) contentLayout;
    case 2: return (ConstraintLayout) bottomLayout;
    case 3: return (ConstraintLayout) bottomLayout;
    case 4: return (ConstraintLayout) contentLayout;
    default: return (FrameLayout) rootView;
    }
  }
}
