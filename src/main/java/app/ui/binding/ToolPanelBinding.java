package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.feature.dordemex.ui.common.DordeMexToolGrid;

import app.bridge.ViewDelegateHolder;
import app.dispatch4.ToolbarBinding;
import app.notification.NotificationFormatter;
import app.ui.core.ViewProvider;

import app.agency.AgencyPicker;

import app.overlay.ErrorOverlayBinding;

/**
 * A binding for a single layout whose fields keep exact types. It nests a PanelBinding,
 * ErrorOverlayBinding and other bindings, and four AgencyPicker instances as separate fields.
 */
public final class ToolPanelBinding implements ViewProvider {
  public final LinearLayout rootLayout;

  public final LoadingState headerSection;

  public final TextView titleText;

  public final LinearLayout bodyLayout;

  public final TextView subtitleText;

  public final LinearLayout actionLayout;

  public final TextView captionText;

  public final NestedScrollView scrollView;

  public final AgencyPicker toolOne;

  public final LinearLayout listLayout;

  public final AppBarState listSection;

  public final LinearLayout gridLayout;

  public final NotificationFormatter footerSection;

  public final ToolbarBinding contentSection;

  public final PanelBinding panelSection;

  public final LoadingState tailSection;

  public final ErrorOverlayBinding toolSection;

  public final DordeMexToolGrid toolGrid;

  public final AgencyPicker toolTwo;

  public final LinearLayout captionLayout2;

  public final TextView captionView2;

  public final ViewDelegateHolder statsSection;

  public final AgencyPicker toolThree;

  public final PullRefreshLayout refreshLayout;

  public final TextView labelText;

  public final AgencyPicker toolFour;

  public final GiftAdapter gridSection;

  public final CacheEntry sidebarSection;

  public final TextView labelView2;

  public final LinearLayout footerLayout3;

  /**
   * The parameter order differs from the field order. Several parameters share a type, such as the
   * four AgencyPicker and two LoadingState values, so swapping arguments compiles without error
   * and binds the wrong views.
   */
  public ToolPanelBinding(LinearLayout rootLayout, LoadingState headerSection,
      TextView titleText, LinearLayout bodyLayout, TextView subtitleText,
      LinearLayout actionLayout, TextView captionText, TextView labelText,
      LinearLayout gridLayout, NotificationFormatter footerSection, GiftAdapter gridSection,
      ToolbarBinding contentSection, PanelBinding panelSection, LoadingState tailSection,
      ErrorOverlayBinding toolSection, AgencyPicker toolOne, LinearLayout listLayout,
      AppBarState listSection, AgencyPicker toolTwo, NestedScrollView scrollView,
      AgencyPicker toolThree, ViewDelegateHolder statsSection, AgencyPicker toolFour,
      PullRefreshLayout refreshLayout, CacheEntry sidebarSection, DordeMexToolGrid toolGrid,
      TextView captionView2, LinearLayout captionLayout2, TextView labelView2,
      LinearLayout footerLayout3) {
    this.rootLayout = rootLayout;
    this.headerSection = headerSection;
    this.titleText = titleText;
    this.bodyLayout = bodyLayout;
    this.subtitleText = subtitleText;
    this.actionLayout = actionLayout;
    this.captionText = captionText;
    this.labelText = labelText;
    this.gridLayout = gridLayout;
    this.footerSection = footerSection;
    this.gridSection = gridSection;
    this.contentSection = contentSection;
    this.panelSection = panelSection;
    this.tailSection = tailSection;
    this.toolSection = toolSection;
    this.toolOne = toolOne;
    this.listLayout = listLayout;
    this.listSection = listSection;
    this.toolTwo = toolTwo;
    this.scrollView = scrollView;
    this.toolThree = toolThree;
    this.statsSection = statsSection;
    this.toolFour = toolFour;
    this.refreshLayout = refreshLayout;
    this.sidebarSection = sidebarSection;
    this.toolGrid = toolGrid;
    this.captionView2 = captionView2;
    this.captionLayout2 = captionLayout2;
    this.labelView2 = labelView2;
    this.footerLayout3 = footerLayout3;
  }

  /**
   * The root is always rootLayout. panelSection has its own root, reached through its getView.
   */
  @Override
  public View getView() {
    return rootLayout;
  }
}
