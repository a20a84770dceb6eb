/*
 * Holds the views of a user home profile screen, passed in already found, in one object tagged as
 * variant 1. The single constructor does no lookups and no checks: it sets the variant and then
 * copies each argument into the field of the same name, in parameter order. The caller has to
 * locate every view and helper object before construction, and readers then take them straight
 * from the fields. Apart from the variant tag there is no logic, so any rule about what a field
 * may hold comes from whoever builds the object.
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

/**
 * ScreenBinding2's variant 1 (the user home form): no file builds it (the user home screen
 * has its own ActivityUserHomeBinding), and it reads FrameRunnable and MultiTypeDispatcher as views of another
 * version, which stand nowhere in app.ui.binding. Kept out of the build, under its own name so the two never meet.
 */
public final class ScreenBinding22 {
  /**
   * The tag is fixed by the constructor, so a reader can switch on it; the only value the shown
   * code ever gives it is 1.
   */
  public final int variant;

  /**
   * In variant 1, the field names do not describe their contents. For example, tabLayout holds the
   * AppBarLayout, and badgeView2 holds a ViewPager2.
   */
  public ScreenBinding22(CoordinatorLayout pagerView, AppBarLayout tabLayout,
      LinearLayout headerLayout, LinearLayout toolbarLayout, ImageButton footerLayout,
      ImageButton sectionState, LinearLayout tabContainer, LinearLayout actionLayout,
      FrameLayout badgeView1, ViewPager2 badgeView2, FloatingActionButton badgeView3,
      ImageView avatarView, ImageView tabTitleView, AvatarFrameView sloganText,
      AvatarFrameView aliasText, ImageView signText, ImageView tabsView, ImageView tabIconView,
      LinearLayout contentLayout, LinearLayout infoLayout, MultiTypeDispatcher pageSection,
      FrameRunnable pageTwoSection, Space listSection, Space gridSection, TabLayout bannerSection,
      Toolbar toolbarSection, TextView titleText, TextView subtitleText, TextView nameText,
      TextView idText, TextView followText, TextView fansText, TextView likesText,
      UserBadgesRowView badgesRow, UserIdBadgeView appBarView, View scrollContainer,
      View profileSection, CpInfinityLoopView infinityLoop, View footerSection1,
      ViewPager2 footerSection2, View footerSection3) {
    // Set before any view is stored and independent of the arguments, so even a binding built with
    // null views still reports variant 1.
    this.variant = 1;

    // Each assignment is a plain one-to-one copy with no null check, so a null argument is kept as
    // null and only fails later, when a reader dereferences that field.
    this.pagerView = pagerView;
    this.tabLayout = tabLayout;
    this.headerLayout = headerLayout;
    this.toolbarLayout = toolbarLayout;
    this.footerLayout = footerLayout;
    this.sectionState = sectionState;
    this.tabContainer = tabContainer;
    this.actionLayout = actionLayout;
    this.badgeView1 = badgeView1;
    // Together with footerSection2, this is one of two ViewPager2 instances the binding holds, so
    // code that drives paging has to pick the right field.
    this.badgeView2 = badgeView2;
    this.badgeView3 = badgeView3;
    this.avatarView = avatarView;
    this.tabTitleView = tabTitleView;
    this.sloganText = sloganText;
    this.aliasText = aliasText;
    this.signText = signText;
    this.tabsView = tabsView;
    this.tabIconView = tabIconView;
    this.contentLayout = contentLayout;
    this.infoLayout = infoLayout;
    // These two slots hold helper objects of the types MultiTypeDispatcher and FrameRunnable
    // rather than plain layout views, and they are stored as given.
    this.pageSection = pageSection;
    this.pageTwoSection = pageTwoSection;
    this.listSection = listSection;
    this.gridSection = gridSection;
    this.bannerSection = bannerSection;
    this.toolbarSection = toolbarSection;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.nameText = nameText;
    this.idText = idText;
    this.followText = followText;
    this.fansText = fansText;
    this.likesText = likesText;
    this.badgesRow = badgesRow;
    this.appBarView = appBarView;
    this.scrollContainer = scrollContainer;
    this.profileSection = profileSection;
    this.infinityLoop = infinityLoop;
    this.footerSection1 = footerSection1;
    this.footerSection2 = footerSection2;
    this.footerSection3 = footerSection3;
  }
}
