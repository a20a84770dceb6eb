/*
 * Merges several layouts' views into one set of loosely typed fields. The variant number set by
 * each constructor says which layout filled the fields, and so which concrete class each field
 * holds. There is one constructor per variant from 0 to 4, and their parameter types and order
 * differ, so Java overload resolution picks the variant from the argument types. inflate builds
 * variant 1 for the broker members screen and creates nested bindings for the groups of views.
 * getView uses variant to return the matching root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import app.agency.AgencyPicker;
import app.dispatch4.ToolbarBinding;
import app.ui.core.ViewProvider;

import app.bridge2.SkeletonBinding;

import com.solvifen.app.R;
import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.feature.dordemex.ui.common.DordeMexChips;
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout;
import com.solvifen.app.feature.voice.VoiceSeatView;
import com.opensource.svgaplayer.SVGAImageView;

/** Merged binding for 7 layouts (variant = source layout). */
public final class PanelBinding implements ViewProvider {
  /**
   * Fixed by the constructor that ran (0 to 4 here). getView reads it, and callers need it to know
   * what to cast the Object and View fields to.
   */
  public final int variant;

  public final View listView;

  public final Object chipsLayout;

  public final View actionView;

  /**
   * slotTwo is a PullRefreshLayout in variants 0 and 1, a plain View in variants 2 and 3, and a
   * TextView in variant 4.
   */
  public final Object slotTwo;

  public final Object slotThree;

  /**
   * A LinearLayout in every variant. It is the root for variants 0 to 2, but an inner layout in
   * variants 3 and 4, whose roots are avatarSection and pagerView.
   */
  public final ViewGroup rootLayout;

  /**
   * A LinearLayout everywhere except variant 3, where it holds the ConstraintLayout root.
   */
  public final Object avatarSection;

  /**
   * This holds a DordeMexChips, LinearLayout, ImageView, ViewPager2 or FrameLayout depending on
   * variant. In variant 4 it is the root.
   */
  public final View pagerView;

  public final Object slotOne;

  public final View infoView;

  public final Object sectionTwo;

  public final Object sectionThree;

  /**
   * An AgencyPicker in variants 0 and 1, an ImageView in 2, a ConstraintLayout in 3 and a plain
   * View in 4.
   */
  public final Object sectionOne;

  public final TextView titleText;

  public final View iconView;

  /**
   * Builds variant 0. Variants 0 and 1 store the same classes in every field except pagerView,
   * which holds the chips widget here and a LinearLayout in variant 1. Code written for one of
   * them therefore carries over, as long as it does not cast pagerView the same way.
   */
  public PanelBinding(LinearLayout rootLayout, DordeMexChips pagerView,
      LinearLayout avatarSection, AgencyPicker sectionOne, AvatarRowBinding sectionTwo,
      LinearLayout infoView, ToolbarBinding sectionThree, DordeMexSkeletonLayout iconView,
      LinearLayout listView, DualViewBinding chipsLayout, NestedScrollView actionView,
      SkeletonBinding slotOne, PullRefreshLayout slotTwo, ImageTextRowBinding slotThree, TextView titleText) {
    this.variant = 0;

    this.rootLayout = rootLayout;
    this.pagerView = pagerView;
    this.avatarSection = avatarSection;
    this.sectionOne = sectionOne;
    this.sectionTwo = sectionTwo;
    this.infoView = infoView;
    this.sectionThree = sectionThree;
    this.iconView = iconView;
    this.listView = listView;
    this.chipsLayout = chipsLayout;
    this.actionView = actionView;
    this.slotOne = slotOne;
    this.slotTwo = slotTwo;
    this.slotThree = slotThree;
    this.titleText = titleText;
  }

  /**
   * Builds variant 1, the one inflate uses. inflate's argument types fit only this signature: its
   * LinearLayout second argument rules out variant 0, and its AgencyPicker third argument rules
   * out variant 2.
   */
  public PanelBinding(LinearLayout rootLayout, LinearLayout avatarSection,
      AgencyPicker sectionOne, AvatarRowBinding sectionTwo, ToolbarBinding sectionThree,
      LinearLayout infoView, DordeMexSkeletonLayout iconView, TextView titleText,
      LinearLayout listView, DualViewBinding chipsLayout, LinearLayout pagerView,
      NestedScrollView actionView, SkeletonBinding slotOne, PullRefreshLayout slotTwo,
      ImageTextRowBinding slotThree) {
    this.variant = 1;

    this.rootLayout = rootLayout;
    this.avatarSection = avatarSection;
    this.sectionOne = sectionOne;
    this.sectionTwo = sectionTwo;
    this.sectionThree = sectionThree;
    this.infoView = infoView;
    this.iconView = iconView;
    this.titleText = titleText;
    this.listView = listView;
    this.chipsLayout = chipsLayout;
    this.pagerView = pagerView;
    this.actionView = actionView;
    this.slotOne = slotOne;
    this.slotTwo = slotTwo;
    this.slotThree = slotThree;
  }

  /**
   * Builds variant 2, which holds Android widgets only and no nested bindings: an ImageView in
   * pagerView, an EditText in sectionThree and a ViewPager2 in chipsLayout.
   */
  public PanelBinding(LinearLayout rootLayout, LinearLayout avatarSection, ImageView pagerView,
      ImageView sectionOne, ImageView sectionTwo, EditText sectionThree, ImageView iconView,
      ViewPager2 chipsLayout, LinearLayout infoView, FrameLayout actionView, View slotOne,
      LinearLayout listView, View slotTwo, LinearLayout slotThree, TextView titleText) {
    this.variant = 2;

    this.rootLayout = rootLayout;
    this.avatarSection = avatarSection;
    this.pagerView = pagerView;
    this.sectionOne = sectionOne;
    this.sectionTwo = sectionTwo;
    this.sectionThree = sectionThree;
    this.iconView = iconView;
    this.chipsLayout = chipsLayout;
    this.infoView = infoView;
    this.actionView = actionView;
    this.slotOne = slotOne;
    this.listView = listView;
    this.slotTwo = slotTwo;
    this.slotThree = slotThree;
    this.titleText = titleText;
  }

  /**
   * Builds variant 3. Its root is the ConstraintLayout in avatarSection, and pagerView holds a
   * ViewPager2.
   */
  public PanelBinding(ConstraintLayout avatarSection, ImageView infoView, LinearLayout rootLayout,
      View listView, ViewPager2 pagerView, ConstraintLayout sectionOne, FrameLayout sectionTwo,
      View sectionThree, TextView titleText, FrameLayout iconView, View chipsLayout,
      TextView actionView, FrameLayout slotOne, View slotTwo, TextView slotThree) {
    this.variant = 3;

    this.avatarSection = avatarSection;
    this.infoView = infoView;
    this.rootLayout = rootLayout;
    this.listView = listView;
    this.pagerView = pagerView;
    this.sectionOne = sectionOne;
    this.sectionTwo = sectionTwo;
    this.sectionThree = sectionThree;
    this.titleText = titleText;
    this.iconView = iconView;
    this.chipsLayout = chipsLayout;
    this.actionView = actionView;
    this.slotOne = slotOne;
    this.slotTwo = slotTwo;
    this.slotThree = slotThree;
  }

  /**
   * Builds variant 4. actionView holds a VoiceSeatView and sectionTwo an ImageButton.
   */
  public PanelBinding(FrameLayout pagerView, LinearLayout rootLayout, View sectionOne,
      TextView titleText, ImageButton sectionTwo, TextView sectionThree, LinearLayout avatarSection,
      ImageView iconView, LinearLayout infoView, LinearLayout listView, LinearLayout chipsLayout,
      VoiceSeatView actionView, TextView slotOne, TextView slotTwo, TextView slotThree) {
    this.variant = 4;

    this.pagerView = pagerView;
    this.rootLayout = rootLayout;
    this.sectionOne = sectionOne;
    this.titleText = titleText;
    this.sectionTwo = sectionTwo;
    this.sectionThree = sectionThree;
    this.avatarSection = avatarSection;
    this.iconView = iconView;
    this.infoView = infoView;
    this.listView = listView;
    this.chipsLayout = chipsLayout;
    this.actionView = actionView;
    this.slotOne = slotOne;
    this.slotTwo = slotTwo;
    this.slotThree = slotThree;
  }

  /**
   * Variant 1 over layout/activity_dordemex_members_of_broker (DordeMexMembersOfBrokerActivity): sectionOne the
   * members row (bindRow; shown when there are none), sectionTwo the error row, avatarSection the loaded content,
   * pagerView the rows, infoView the list card, iconView the loading-more placeholder, listView the refresh content,
   * chipsLayout the refresh dots, slotThree the banner.
   */
  public static PanelBinding inflate(LayoutInflater inflater) {
    // Inflated with no parent and not attached, so the caller decides where the returned root
    // goes.
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_dordemex_members_of_broker, null, false);
    // The members row is assembled by hand from eight ids, in the order AgencyPicker's constructor
    // takes them: row, count, pill, dot, chevron, icon, subtitle, title. The owner screen's row
    // helper uses the same order.
    AgencyPicker membersRow = new AgencyPicker(
        (LinearLayout) root.findViewById(R.id.members_of_broker_row),
        (TextView) root.findViewById(R.id.members_of_broker_row_count),
        root.findViewById(R.id.members_of_broker_row_pill),
        root.findViewById(R.id.members_of_broker_row_dot),
        (ImageView) root.findViewById(R.id.members_of_broker_row_chevron),
        (ImageView) root.findViewById(R.id.members_of_broker_row_icon),
        (TextView) root.findViewById(R.id.members_of_broker_row_subtitle),
        (TextView) root.findViewById(R.id.members_of_broker_row_title));
    // Arguments follow variant 1's parameter order rather than field order. For example, the rows
    // layout lands in pagerView and the scroll view in actionView, so reordering here silently
    // changes what each field holds.
    return new PanelBinding(root,
        (LinearLayout) root.findViewById(R.id.members_of_broker_content),
        membersRow,
        AvatarRowBinding.bind(root.findViewById(R.id.members_of_broker_error)),
        ToolbarBinding.bind(root.findViewById(R.id.members_of_broker_toolbar)),
        (LinearLayout) root.findViewById(R.id.members_of_broker_list_card),
        (DordeMexSkeletonLayout) root.findViewById(R.id.members_of_broker_more),
        (TextView) root.findViewById(R.id.members_of_broker_title),
        (LinearLayout) root.findViewById(R.id.members_of_broker_scroll_content),
        DualViewBinding.bindPrimary(root.findViewById(R.id.members_of_broker_refresh_dots)),
        (LinearLayout) root.findViewById(R.id.members_of_broker_rows),
        (NestedScrollView) root.findViewById(R.id.members_of_broker_scroll),
        new SkeletonBinding((Object) root.findViewById(R.id.members_of_broker_skeleton)),
        (PullRefreshLayout) root.findViewById(R.id.members_of_broker_refresh),
        ImageTextRowBinding.bindPrimary(root.findViewById(R.id.members_of_broker_banner)));
  }

  @Override
  public View getView() {
    // Returns rootLayout for variants 0 to 2, avatarSection for variant 3 and pagerView for
    // variant 4, matching the root each constructor received. Each cast throws ClassCastException
    // if the field holds another class.
    switch (variant) {
    case 0: return (LinearLayout) rootLayout;
    case 1: return (LinearLayout) rootLayout;
    case 2: return (LinearLayout) rootLayout;
    case 3: return (ConstraintLayout) avatarSection;
    case 4: return (FrameLayout) pagerView;
    case 5: return (LinearLayout) rootLayout;
    default: return (FrameLayout) rootLayout;
    }
  }
}
