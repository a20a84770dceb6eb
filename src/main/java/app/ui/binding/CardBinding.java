/*
 * Holds the views of one card-style layout as public final fields, so screen code can reach each
 * view without searching the tree again. Plain widgets sit beside nested bindings and custom
 * widgets such as PullRefreshLayout. The constructor is the only way to fill these fields, because
 * no inflate or bind helper exists: the caller looks up every view and passes it in. getView
 * returns headerLayout as the root that the ViewProvider contract exposes.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.dispatch4.ToolbarBinding;
import app.ui.core.ViewProvider;

import app.bridge2.SkeletonBinding;

import com.solvifen.app.core.ui.PullRefreshLayout;

public final class CardBinding implements ViewProvider {
  public final LinearLayout headerLayout;

  public final LinearLayout bodyLayout;

  public final GiftAdapter jobSection;

  public final LinearLayout tabsLayout;

  public final TextView titleText;

  public final LinearLayout footerLayout;

  public final TextView subtitleText;

  public final ToolbarBinding imageSection;

  public final NestedScrollView scrollView;

  public final LinearLayout actionLayout;

  public final LinearLayout buttonLayout;

  public final TextView countText;

  public final TextView labelText;

  public final ImageView iconView;

  public final TextView captionText;

  public final LinearLayout detailsLayout;

  public final TextView ratingText;

  public final View placeholderView;

  public final TextView priceText;

  public final LinearLayout chipLayout;

  public final FrameLayout badgeLayout;

  public final CacheEntry listSection;

  public final AppBarState gridSection;

  public final ChatListItem menuSection;

  public final LinearLayout emptyLayout;

  public final View separatorView;

  public final PullRefreshLayout refreshLayout;

  public final TextView noteText;

  public final SkeletonBinding dialogSection;

  /**
   * The parameter order differs from the field order, and many parameters share a type (nine
   * LinearLayout and eight TextView values). Swapped arguments among same-typed slots therefore
   * compile and bind the wrong views, so match each argument by its parameter name. Nothing here
   * checks for null: a view missing from the layout is stored as null, and the problem only shows
   * where that field is later used.
   */
  public CardBinding(LinearLayout headerLayout, LinearLayout bodyLayout,
      GiftAdapter jobSection, LinearLayout tabsLayout, TextView titleText,
      LinearLayout footerLayout, TextView subtitleText, ToolbarBinding imageSection,
      FrameLayout badgeLayout, TextView countText, TextView ratingText, TextView priceText,
      ChatListItem menuSection, LinearLayout detailsLayout, TextView noteText,
      LinearLayout actionLayout, LinearLayout buttonLayout, AppBarState gridSection,
      LinearLayout chipLayout, TextView labelText, ImageView iconView,
      TextView captionText, NestedScrollView scrollView, SkeletonBinding dialogSection,
      LinearLayout emptyLayout, View placeholderView, View separatorView,
      PullRefreshLayout refreshLayout, CacheEntry listSection) {
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.jobSection = jobSection;
    this.tabsLayout = tabsLayout;
    this.titleText = titleText;
    this.footerLayout = footerLayout;
    this.subtitleText = subtitleText;
    this.imageSection = imageSection;
    this.scrollView = scrollView;
    this.actionLayout = actionLayout;
    this.buttonLayout = buttonLayout;
    this.countText = countText;
    this.labelText = labelText;
    this.iconView = iconView;
    this.captionText = captionText;
    this.detailsLayout = detailsLayout;
    this.ratingText = ratingText;
    this.placeholderView = placeholderView;
    this.priceText = priceText;
    this.chipLayout = chipLayout;
    this.badgeLayout = badgeLayout;
    this.listSection = listSection;
    this.gridSection = gridSection;
    this.menuSection = menuSection;
    this.emptyLayout = emptyLayout;
    this.separatorView = separatorView;
    this.refreshLayout = refreshLayout;
    this.noteText = noteText;
    this.dialogSection = dialogSection;
  }

  @Override
  public View getView() {
    // headerLayout doubles as the card's root and is the view a caller attaches or shows. Passing
    // an inner layout as the first constructor argument would hand out the wrong view here.
    return headerLayout;
  }
}
