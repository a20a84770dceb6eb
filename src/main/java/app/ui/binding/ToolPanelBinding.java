/*
 * Binds the agency owner screen. inflate inflates the layout without a parent, finds every view by
 * id, wraps groups of views in small binding objects and passes everything to the constructor,
 * which only stores the values. The strip and row helpers build the repeated structures, an
 * icon-and-text strip and an eight-view tool row, so that each group's ids are given once in a
 * fixed order. getView and getRoot both return the LinearLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.solvifen.app.R;
import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout;
import com.solvifen.app.feature.dordemex.ui.common.DordeMexToolGrid;

import app.bridge.ViewDelegateHolder;
import app.dispatch4.ToolbarBinding;
import app.notification.NotificationFormatter;
import app.ui.core.ViewProvider;

import app.agency.AgencyPicker;

import app.overlay.ErrorOverlayBinding;

/**
 * A binding for a single layout whose fields keep exact types. It nests an OwnerCardBinding,
 * ErrorOverlayBinding and other bindings, and four AgencyPicker instances as separate fields.
 */
public final class ToolPanelBinding implements ViewProvider {
  public final LinearLayout rootLayout;

  /**
   * inflate fills this with the purple strip and tailSection with the red strip, both built by
   * strip().
   */
  public final AvatarBinding headerSection;

  /**
   * Field names do not follow the layout. inflate puts the members title here, the brokers card in
   * bodyLayout, the brokers count in subtitleText, the brokers faces in actionLayout, the brokers
   * title in captionText and the brokers slots in labelText.
   */
  public final TextView titleText;

  public final LinearLayout bodyLayout;

  public final TextView subtitleText;

  public final LinearLayout actionLayout;

  public final TextView captionText;

  public final NestedScrollView scrollView;

  /**
   * In order, toolOne to toolFour are the portal, requests, hold and clear rows, each built by
   * row().
   */
  public final AgencyPicker toolOne;

  public final LinearLayout listLayout;

  /**
   * Wraps the refresh dots view.
   */
  public final DualViewBinding listSection;

  /**
   * Holds the owner content layout, not a grid; the tool grid is in toolGrid.
   */
  public final LinearLayout gridLayout;

  /**
   * Wraps the settlement row's container, index, title, text and divider views.
   */
  public final NotificationFormatter footerSection;

  public final ToolbarBinding contentSection;

  public final OwnerCardBinding panelSection;

  public final AvatarBinding tailSection;

  /**
   * Wraps the invite search block: its container, title, input field, search view and clear view.
   */
  public final ErrorOverlayBinding toolSection;

  public final DordeMexToolGrid toolGrid;

  public final AgencyPicker toolTwo;

  /**
   * Holds the members card. captionView2 is its caption, labelView2 its empty text and
   * footerLayout3 its rows layout.
   */
  public final LinearLayout captionLayout2;

  public final TextView captionView2;

  public final ViewDelegateHolder statsSection;

  public final AgencyPicker toolThree;

  public final PullRefreshLayout refreshLayout;

  public final TextView labelText;

  public final AgencyPicker toolFour;

  /**
   * Wraps the error row, and sidebarSection wraps the banner.
   */
  public final AvatarRowBinding gridSection;

  public final ImageTextRowBinding sidebarSection;

  public final TextView labelView2;

  public final LinearLayout footerLayout3;

  /** The members card's view-all link, the brokers card's view-all link and its add-broker button. */
  public final TextView addButton;

  public final TextView removeButton;

  public final TextView saveButton;

  /**
   * The parameter order differs from the field order. Several parameters share a type, such as the
   * four AgencyPicker and two AvatarBinding values, so swapping arguments compiles without error
   * and binds the wrong views.
   */
  public ToolPanelBinding(LinearLayout rootLayout, AvatarBinding headerSection,
      TextView titleText, LinearLayout bodyLayout, TextView subtitleText,
      LinearLayout actionLayout, TextView captionText, TextView labelText,
      LinearLayout gridLayout, NotificationFormatter footerSection, AvatarRowBinding gridSection,
      ToolbarBinding contentSection, OwnerCardBinding panelSection, AvatarBinding tailSection,
      ErrorOverlayBinding toolSection, AgencyPicker toolOne, LinearLayout listLayout,
      DualViewBinding listSection, AgencyPicker toolTwo, NestedScrollView scrollView,
      AgencyPicker toolThree, ViewDelegateHolder statsSection, AgencyPicker toolFour,
      PullRefreshLayout refreshLayout, ImageTextRowBinding sidebarSection, DordeMexToolGrid toolGrid,
      TextView captionView2, LinearLayout captionLayout2, TextView labelView2,
      LinearLayout footerLayout3, TextView addButton, TextView removeButton, TextView saveButton) {
    // Only stores values; nothing is checked for null. An id missing from the layout leaves a null
    // field or, through strip and row, a nested binding that holds null views.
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
    this.addButton = addButton;
    this.removeButton = removeButton;
    this.saveButton = saveButton;
  }

  @Override
  public View getView() {
    return rootLayout;
  }

  /**
   * Returns the same view as getView, but typed as LinearLayout so callers need no cast.
   */
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates the agency owner screen (res/layout/activity_dordemex_owner.xml, DordeMexOwnerActivity) without a
   * parent: title bar, banner, pull refresh (refresh content, dots, scroll: skeleton, error row, content: the
   * agency card, the purple and red strips, the tool rows, the invite search, the tool grid, the settlement row,
   * the brokers card and the members card).
   */
  public static ToolPanelBinding inflate(LayoutInflater inflater) {
    // No parent and not attached, so the root has no layout params from a container until the
    // caller adds it.
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_dordemex_owner, null, false);
    // Arguments must follow the constructor's parameter order, not field order, and same-typed
    // slots swap without a compile error. Each findViewById result is cast to its parameter type,
    // so changing a view's class in the layout throws ClassCastException here.
    return new ToolPanelBinding(root,
        strip(root, R.id.owner_purple_strip, R.id.owner_purple_strip_icon, R.id.owner_purple_strip_text),
        (TextView) root.findViewById(R.id.owner_members_title),
        (LinearLayout) root.findViewById(R.id.owner_brokers_card),
        (TextView) root.findViewById(R.id.owner_brokers_count),
        (LinearLayout) root.findViewById(R.id.owner_brokers_faces),
        (TextView) root.findViewById(R.id.owner_brokers_title),
        (TextView) root.findViewById(R.id.owner_brokers_slots),
        (LinearLayout) root.findViewById(R.id.owner_content),
        new NotificationFormatter(root.findViewById(R.id.owner_settlement),
            (TextView) root.findViewById(R.id.owner_settlement_index),
            (TextView) root.findViewById(R.id.owner_settlement_title),
            (TextView) root.findViewById(R.id.owner_settlement_text),
            root.findViewById(R.id.owner_settlement_divider)),
        AvatarRowBinding.bind(root.findViewById(R.id.owner_error)),
        ToolbarBinding.bind(root.findViewById(R.id.owner_toolbar)),
        new OwnerCardBinding((FrameLayout) root.findViewById(R.id.owner_card)),
        strip(root, R.id.owner_red_strip, R.id.owner_red_strip_icon, R.id.owner_red_strip_text),
        new ErrorOverlayBinding((LinearLayout) root.findViewById(R.id.owner_invite),
            (TextView) root.findViewById(R.id.owner_invite_title),
            (EditText) root.findViewById(R.id.owner_invite_input),
            root.findViewById(R.id.owner_invite_search),
            root.findViewById(R.id.owner_invite_clear)),
        row(root, R.id.owner_portal_row, R.id.owner_portal_row_count, R.id.owner_portal_row_pill,
            R.id.owner_portal_row_dot, R.id.owner_portal_row_chevron, R.id.owner_portal_row_icon,
            R.id.owner_portal_row_subtitle, R.id.owner_portal_row_title),
        (LinearLayout) root.findViewById(R.id.owner_refresh_content),
        DualViewBinding.bindPrimary(root.findViewById(R.id.owner_refresh_dots)),
        row(root, R.id.owner_requests_row, R.id.owner_requests_row_count, R.id.owner_requests_row_pill,
            R.id.owner_requests_row_dot, R.id.owner_requests_row_chevron, R.id.owner_requests_row_icon,
            R.id.owner_requests_row_subtitle, R.id.owner_requests_row_title),
        (NestedScrollView) root.findViewById(R.id.owner_scroll),
        row(root, R.id.owner_hold_row, R.id.owner_hold_row_count, R.id.owner_hold_row_pill,
            R.id.owner_hold_row_dot, R.id.owner_hold_row_chevron, R.id.owner_hold_row_icon,
            R.id.owner_hold_row_subtitle, R.id.owner_hold_row_title),
        new ViewDelegateHolder((DordeMexSkeletonLayout) root.findViewById(R.id.owner_skeleton), 23),
        row(root, R.id.owner_clear_row, R.id.owner_clear_row_count, R.id.owner_clear_row_pill,
            R.id.owner_clear_row_dot, R.id.owner_clear_row_chevron, R.id.owner_clear_row_icon,
            R.id.owner_clear_row_subtitle, R.id.owner_clear_row_title),
        (PullRefreshLayout) root.findViewById(R.id.owner_refresh),
        ImageTextRowBinding.bindPrimary(root.findViewById(R.id.owner_banner)),
        (DordeMexToolGrid) root.findViewById(R.id.owner_tool_grid),
        (TextView) root.findViewById(R.id.owner_members_caption),
        (LinearLayout) root.findViewById(R.id.owner_members_card),
        (TextView) root.findViewById(R.id.owner_members_empty),
        (LinearLayout) root.findViewById(R.id.owner_members_rows),
        (TextView) root.findViewById(R.id.owner_members_all),
        (TextView) root.findViewById(R.id.owner_brokers_all),
        (TextView) root.findViewById(R.id.owner_brokers_add));
  }

  /**
   * Takes the container, icon and text ids in that order; both the purple and red strips go
   * through this helper.
   */
  private static AvatarBinding strip(View root, int stripId, int iconId, int textId) {
    return new AvatarBinding((LinearLayout) root.findViewById(stripId), (ImageView) root.findViewById(iconId),
        (TextView) root.findViewById(textId));
  }

  /**
   * Takes the eight ids in the order AgencyPicker's constructor wants them. For the portal row,
   * for example, these are owner_portal_row, then its count, pill, dot, chevron, icon, subtitle
   * and title ids. The pill and dot views are passed without casts, so their target types come
   * from that constructor's parameters.
   */
  private static AgencyPicker row(View root, int rowId, int countId, int pillId, int dotId, int chevronId,
      int iconId, int subtitleId, int titleId) {
    return new AgencyPicker((LinearLayout) root.findViewById(rowId), (TextView) root.findViewById(countId),
        root.findViewById(pillId), root.findViewById(dotId), (ImageView) root.findViewById(chevronId),
        (ImageView) root.findViewById(iconId), (TextView) root.findViewById(subtitleId),
        (TextView) root.findViewById(titleId));
  }
}
