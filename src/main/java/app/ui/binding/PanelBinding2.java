/*
 * Holds the views of one panel layout under a variant tag. Each of the two constructors stores its
 * own fixed number in variant and copies its arguments into the same shared fields. Because the
 * fields are typed View or Object, what a field really holds depends on which constructor ran.
 * Readers must check variant before they cast a field.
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

import app.bridge2.SkeletonBinding;

import com.solvifen.app.R;
import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.feature.dordemex.ui.common.DordeMexChips;
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout;
import com.solvifen.app.feature.vip.ui.VipStageView;
import com.solvifen.app.feature.voice.VoiceSeatView;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * PanelBinding's variants 5 and 6: no file builds them, and they read VipStageView,
 * CommentStatsUpdater and RowBinding of another version, which stand nowhere. Kept out of the build, under its
 * own name so the two never meet.
 */
public final class PanelBinding2 {
  /**
   * Set to 5 or 6 by the constructor that ran. It tells readers which concrete type each View or
   * Object field below holds.
   */
  public final int variant;

  public final View listView;

  /**
   * Holds a FrameLayout in variant 5 and a TextView in variant 6.
   */
  public final Object chipsLayout;

  public final View actionView;

  /**
   * Holds a VipStageView in variant 5 and a RowBinding in variant 6, so it is typed Object.
   */
  public final Object slotTwo;

  public final Object slotThree;

  /**
   * Holds a LinearLayout in variant 5 and a FrameLayout in variant 6.
   */
  public final ViewGroup rootLayout;

  /**
   * Holds a LinearLayout in variant 5 and a CommentStatsUpdater in variant 6, so it is typed
   * Object.
   */
  public final Object avatarSection;

  /**
   * This holds a DordeMexChips, LinearLayout, ImageView, ViewPager2 or FrameLayout depending on
   * variant. In variant 4 it is the root.
   */
  public final View pagerView;

  /**
   * Holds a TextView in variant 5 and a RowBinding in variant 6.
   */
  public final Object slotOne;

  public final View infoView;

  public final Object sectionTwo;

  public final Object sectionThree;

  public final Object sectionOne;

  /**
   * A TextView in both variants, so readers may use it without checking variant.
   */
  public final TextView titleText;

  public final View iconView;

  /**
   * Variant 5 stores each view in the field with the same name. Most of the fields hold ImageViews
   * or TextViews here, and iconView and slotThree hold SVGAImageViews.
   */
  public PanelBinding2(LinearLayout rootLayout, TextView titleText, NestedScrollView scrollView,
      ImageView infoView, LinearLayout avatarSection, ImageView listView, ImageView pagerView,
      TextView sectionOne, FrameLayout sectionTwo, ImageView sectionThree,
      SVGAImageView iconView, FrameLayout chipsLayout, ImageView actionView, TextView slotOne,
      VipStageView slotTwo, SVGAImageView slotThree, TextView textOne, TextView textTwo,
      TextView textThree) {
    this.variant = 5;

    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.infoView = infoView;
    this.avatarSection = avatarSection;
    this.listView = listView;
    this.pagerView = pagerView;
    this.sectionOne = sectionOne;
    this.sectionTwo = sectionTwo;
    this.sectionThree = sectionThree;
    this.iconView = iconView;
    this.chipsLayout = chipsLayout;
    this.actionView = actionView;
    this.slotOne = slotOne;
    this.slotTwo = slotTwo;
    this.slotThree = slotThree;
  }

  /**
   * Variant 6 fills the same fields mostly with TextViews. avatarSection holds a
   * CommentStatsUpdater and the three slots hold RowBindings, so those fields need casts to other
   * types than in variant 5.
   */
  public PanelBinding2(FrameLayout rootLayout, CommentStatsUpdater avatarSection, TextView titleText,
      TextView infoView, TextView listView, TextView pagerView, TextView sectionOne,
      TextView sectionTwo, TextView sectionThree, TextView iconView, TextView chipsLayout,
      TextView actionView, RowBinding slotOne, RowBinding slotTwo, RowBinding slotThree) {
    this.variant = 6;

    this.rootLayout = rootLayout;
    this.avatarSection = avatarSection;
    this.titleText = titleText;
    this.infoView = infoView;
    this.listView = listView;
    this.pagerView = pagerView;
    this.sectionOne = sectionOne;
    this.sectionTwo = sectionTwo;
    this.sectionThree = sectionThree;
    this.iconView = iconView;
    this.chipsLayout = chipsLayout;
    this.actionView = actionView;
    this.slotOne = slotOne;
    this.slotTwo = slotTwo;
    this.slotThree = slotThree;
  }
}
