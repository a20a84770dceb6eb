/*
 * Holds the views of a profile-style screen in one set of fields, filled by a single constructor
 * that fixes variant at 0. Several fields are typed Object or ViewProvider, so callers cast them
 * back to the binding classes that constructor took, such as ToolbarBinding, HeaderBinding or
 * ImageTextItemBinding. getView switches on variant and returns headerLayout for objects built
 * here.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import app.dispatch4.ComponentHolder;
import app.dispatch4.MultiTypeDispatcher;
import app.dispatch4.ToolbarBinding;
import app.ui.core.ViewProvider;

import bindings.FooterRowBinding;

import com.solvifen.app.core.ui.userid.UserIdBadgeView;
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout;
import com.solvifen.app.feature.profile.userhome.CpInfinityLoopView;
import com.solvifen.app.feature.user.AvatarFrameView;
import com.solvifen.app.feature.user.UserBadgesRowView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/** Merged binding for 2 layouts (variant = source layout). */
public final class ScreenBinding2 implements ViewProvider {
  /**
   * Always 0 for objects built by the constructor shown, so getView takes its first branch.
   */
  public final int variant;

  public final LinearLayout headerLayout;

  public final LinearLayout toolbarLayout;

  /**
   * Holds an AvatarRowBinding in variant 0; cast it back before use.
   */
  public final Object sectionState;

  public final TextView titleText;

  public final TextView subtitleText;

  public final LinearLayout tabContainer;

  /**
   * Variant 0 holds a ToolbarBinding here (the invite screen casts it back).
   */
  public final Object pageSection;

  public final LinearLayout actionLayout;

  public final ImageView avatarView;

  public final TextView nameText;

  public final TextView idText;

  /**
   * Typed ViewProvider, so getView can be called on it without a cast. In variant 0 it holds a
   * TopicItemBinding, as listSection and gridSection do.
   */
  public final ViewProvider pageTwoSection;

  public final Object listSection;

  public final Object gridSection;

  public final Object bannerSection;

  public final Object toolbarSection;

  public final LinearLayout contentLayout;

  public final TextView followText;

  public final TextView fansText;

  public final TextView likesText;

  /**
   * In variant 0 this is a DordeMexSkeletonLayout; in variant 1 it is a UserIdBadgeView stored as
   * a ViewGroup.
   */
  public final ViewGroup appBarView;

  public final View badgeView1;

  public final View badgeView2;

  public final View badgeView3;

  public final LinearLayout infoLayout;

  public final View scrollContainer;

  /**
   * Holds a ComponentHolder in variant 0, while badgesRow and toolbarSection both hold
   * HeaderBinding instances.
   */
  public final Object profileSection;

  public final Object badgesRow;

  public final View tabTitleView;

  public final View sloganText;

  /**
   * getView's default branch casts this field to CoordinatorLayout, so any variant that uses that
   * branch must store a CoordinatorLayout here. Variant 0 stores a LinearLayout and takes the
   * other branch.
   */
  public final ViewGroup pagerView;

  public final View aliasText;

  public final View signText;

  public final View tabsView;

  public final LinearLayout tabLayout;

  public final View tabIconView;

  /**
   * infinityLoop, footerSection1 and footerSection2 hold ImageTextItemBinding instances in variant
   * 0, while footerSection3 holds an ImageTextRowBinding.
   */
  public final Object infinityLoop;

  public final Object footerSection1;

  public final Object footerSection2;

  public final View footerLayout;

  public final Object footerSection3;

  /**
   * Variant 0 is the invite screen (DordeMexInviteActivity builds it from layout/activity_dordemex_invite).
   * In variant 0, fields with the same name hold text and list views, not the pager and tab
   * widgets that variant 1 uses.
   */
  public ScreenBinding2(LinearLayout headerLayout, LinearLayout toolbarLayout,
      AvatarRowBinding sectionState, TextView titleText, TextView subtitleText,
      LinearLayout tabContainer, ToolbarBinding pageSection, LinearLayout actionLayout,
      ImageView avatarView, TextView nameText, TextView idText, TopicItemBinding pageTwoSection,
      TopicItemBinding listSection, TopicItemBinding gridSection, FooterRowBinding bannerSection,
      HeaderBinding toolbarSection, LinearLayout contentLayout, TextView followText,
      TextView fansText, TextView likesText, DordeMexSkeletonLayout appBarView,
      TextView badgeView1, TextView badgeView2, TextView badgeView3, LinearLayout infoLayout,
      NestedScrollView scrollContainer, ComponentHolder profileSection, HeaderBinding badgesRow,
      TextView tabTitleView, TextView sloganText, LinearLayout pagerView, TextView aliasText,
      TextView signText, TextView tabsView, LinearLayout tabLayout, TextView tabIconView,
      ImageTextItemBinding infinityLoop, ImageTextItemBinding footerSection1, ImageTextItemBinding footerSection2,
      LinearLayout footerLayout, ImageTextRowBinding footerSection3) {
    // getView reads only variant and headerLayout, so the caller must pass the layout's root view
    // as the first argument.
    this.variant = 0;

    this.headerLayout = headerLayout;
    this.toolbarLayout = toolbarLayout;
    this.sectionState = sectionState;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.tabContainer = tabContainer;
    this.pageSection = pageSection;
    this.actionLayout = actionLayout;
    this.avatarView = avatarView;
    this.nameText = nameText;
    this.idText = idText;
    this.pageTwoSection = pageTwoSection;
    this.listSection = listSection;
    this.gridSection = gridSection;
    this.bannerSection = bannerSection;
    this.toolbarSection = toolbarSection;
    this.contentLayout = contentLayout;
    this.followText = followText;
    this.fansText = fansText;
    this.likesText = likesText;
    this.appBarView = appBarView;
    this.badgeView1 = badgeView1;
    this.badgeView2 = badgeView2;
    this.badgeView3 = badgeView3;
    this.infoLayout = infoLayout;
    this.scrollContainer = scrollContainer;
    this.profileSection = profileSection;
    this.badgesRow = badgesRow;
    this.tabTitleView = tabTitleView;
    this.sloganText = sloganText;
    this.pagerView = pagerView;
    this.aliasText = aliasText;
    this.signText = signText;
    this.tabsView = tabsView;
    this.tabLayout = tabLayout;
    this.tabIconView = tabIconView;
    this.infinityLoop = infinityLoop;
    this.footerSection1 = footerSection1;
    this.footerSection2 = footerSection2;
    this.footerLayout = footerLayout;
    this.footerSection3 = footerSection3;
  }

  @Override
  public View getView() {
    // Chooses the root by variant: headerLayout for variant 0, otherwise pagerView cast to
    // CoordinatorLayout.
    switch (variant) {
    case 0: return headerLayout;
    default: return (CoordinatorLayout) pagerView;
    }
  }
}
