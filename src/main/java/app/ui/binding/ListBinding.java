/*
 * Holds the views of the broker detail screen and builds itself by inflating that layout.
 * inflate() creates the view tree without a parent and looks each part up by id from the root. It
 * wraps sub-layouts in their own binding or helper objects and passes everything to the
 * constructor in field order. Callers then read the public final fields and attach the root
 * returned by getView() themselves. None of the lookups here is null-checked, unlike the guarded
 * bind() in ToolGridBinding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.solvifen.app.R;
import com.solvifen.app.core.ui.PullRefreshLayout;

import app.agency.AgencyPicker;
import app.dispatch4.ToolbarBinding;
import app.bridge2.SkeletonBinding;
import app.ui.core.ViewProvider;

public final class ListBinding implements ViewProvider {
    public final LinearLayout rootLayout;
    /**
     * Filled from the broker_detail_avatar id. listLayout is filled from
     * broker_detail_members_list.
     */
    public final HeaderBinding headerView;
    public final LinearLayout listLayout;
    /**
     * summaryView binds broker_detail_error and chipView binds the toolbar. Several field names
     * here do not follow their ids, so go by inflate() when changing what a field holds.
     */
    public final AvatarRowBinding summaryView;
    public final ToolbarBinding chipView;
    /**
     * inflate() fills the seven panels in this order: firstItem invite code, secondItem
     * percentage, thirdItem members, fourthItem running, fifthItem studio commission, sixthItem
     * achieved, seventhItem commission.
     */
    public final TripleTextBinding firstItem;
    public final TripleTextBinding secondItem;
    public final TripleTextBinding thirdItem;
    public final TripleTextBinding fourthItem;
    public final TripleTextBinding fifthItem;
    public final TripleTextBinding sixthItem;
    public final TripleTextBinding seventhItem;
    /**
     * Filled from broker_detail_period.
     */
    public final LinearLayout bottomLayout;
    /**
     * inflate() fills these by id: emptyText from members_empty, footerLayout from
     * members_section, pageText from members_view_all, countText from the id line, and messageText
     * from status.
     */
    public final TextView emptyText;
    public final LinearLayout footerLayout;
    public final TextView pageText;
    public final TextView countText;
    public final TextView messageText;
    /**
     * sideLayout is the content layout. dualView wraps the refresh dots, sectionView is the
     * members title, filterView is the tool row, dataHolder is the banner and labelText is the
     * name.
     */
    public final LinearLayout sideLayout;
    public final DualViewBinding dualView;
    public final NestedScrollView scrollView;
    public final SkeletonBinding skeletonView;
    public final TextView sectionView;
    public final AgencyPicker filterView;
    public final PullRefreshLayout refreshLayout;
    public final ImageTextRowBinding dataHolder;
    public final TextView labelText;

    /**
     * Positional constructor. Seven TripleTextBinding, six TextView and five LinearLayout
     * parameters share types, so a swapped argument compiles silently and points a field at the
     * wrong view. Nothing is null-checked, so a null argument stays as a null final field.
     */
    public ListBinding(LinearLayout rootLayout, HeaderBinding headerView, LinearLayout listLayout,
            AvatarRowBinding summaryView, ToolbarBinding chipView, TripleTextBinding firstItem,
            TripleTextBinding secondItem, TripleTextBinding thirdItem, TripleTextBinding fourthItem,
            TripleTextBinding fifthItem, TripleTextBinding sixthItem, TripleTextBinding seventhItem,
            LinearLayout bottomLayout, TextView emptyText, LinearLayout footerLayout, TextView pageText,
            TextView countText, TextView messageText, LinearLayout sideLayout, DualViewBinding dualView,
            NestedScrollView scrollView, SkeletonBinding skeletonView, TextView sectionView, AgencyPicker filterView,
            PullRefreshLayout refreshLayout, ImageTextRowBinding dataHolder, TextView labelText) {
        this.rootLayout = rootLayout;
        this.headerView = headerView;
        this.listLayout = listLayout;
        this.summaryView = summaryView;
        this.chipView = chipView;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.fourthItem = fourthItem;
        this.fifthItem = fifthItem;
        this.sixthItem = sixthItem;
        this.seventhItem = seventhItem;
        this.bottomLayout = bottomLayout;
        this.emptyText = emptyText;
        this.footerLayout = footerLayout;
        this.pageText = pageText;
        this.countText = countText;
        this.messageText = messageText;
        this.sideLayout = sideLayout;
        this.dualView = dualView;
        this.scrollView = scrollView;
        this.skeletonView = skeletonView;
        this.sectionView = sectionView;
        this.filterView = filterView;
        this.refreshLayout = refreshLayout;
        this.dataHolder = dataHolder;
        this.labelText = labelText;
    }

    /**
     * Inflates the broker detail screen (res/layout/activity_dordemex_broker_detail.xml, DordeMexBrokerDetailActivity)
     * without a parent: avatar, members list, error row, title bar, the seven KPI panels (invite code, percentage,
     * members, running, studio commission, achieved, commission), period card, members empty line, members section,
     * members view-all link, id line, status badge, content, refresh dots, scroll, skeleton, members title, tool
     * row, pull refresh, banner, name.
     */
    public static ListBinding inflate(LayoutInflater inflater) {
        // Inflating with a null parent and attachToRoot false returns the layout's own root,
        // detached. Its layout_ attributes have no parent to build layout params from, so the
        // caller must attach the root, for example as an activity's content view. The cast assumes
        // the layout's root element is a LinearLayout.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_dordemex_broker_detail, null, false);
        // Built into a local and later passed as filterView. All eight of its views come from the
        // tool row's ids, and the two casts require those ids to name TextViews and ImageViews.
        AgencyPicker toolRow = new AgencyPicker(
                (LinearLayout) root.findViewById(R.id.broker_detail_tool_row),
                (TextView) root.findViewById(R.id.broker_detail_tool_count),
                root.findViewById(R.id.broker_detail_tool_pill),
                root.findViewById(R.id.broker_detail_tool_dot),
                (ImageView) root.findViewById(R.id.broker_detail_tool_chevron),
                (ImageView) root.findViewById(R.id.broker_detail_tool_icon),
                (TextView) root.findViewById(R.id.broker_detail_tool_subtitle),
                (TextView) root.findViewById(R.id.broker_detail_tool_title));
        // findViewById returns null for an id that is not in the tree. Nothing here checks the
        // results, so a missing view becomes a null field or a null handed to a helper's bind
        // method. The argument order must match the constructor, because most parameters are told
        // apart by position alone.
        return new ListBinding(root,
                HeaderBinding.bind(root.findViewById(R.id.broker_detail_avatar)),
                (LinearLayout) root.findViewById(R.id.broker_detail_members_list),
                AvatarRowBinding.bind(root.findViewById(R.id.broker_detail_error)),
                ToolbarBinding.bind(root.findViewById(R.id.broker_detail_toolbar)),
                TripleTextBinding.bind(root.findViewById(R.id.broker_detail_invite_code)),
                TripleTextBinding.bind(root.findViewById(R.id.broker_detail_percentage)),
                TripleTextBinding.bind(root.findViewById(R.id.broker_detail_members)),
                TripleTextBinding.bind(root.findViewById(R.id.broker_detail_running)),
                TripleTextBinding.bind(root.findViewById(R.id.broker_detail_studio_commission)),
                TripleTextBinding.bind(root.findViewById(R.id.broker_detail_achieved)),
                TripleTextBinding.bind(root.findViewById(R.id.broker_detail_commission)),
                (LinearLayout) root.findViewById(R.id.broker_detail_period),
                (TextView) root.findViewById(R.id.broker_detail_members_empty),
                (LinearLayout) root.findViewById(R.id.broker_detail_members_section),
                (TextView) root.findViewById(R.id.broker_detail_members_view_all),
                (TextView) root.findViewById(R.id.broker_detail_id),
                (TextView) root.findViewById(R.id.broker_detail_status),
                (LinearLayout) root.findViewById(R.id.broker_detail_content),
                DualViewBinding.bindPrimary(root.findViewById(R.id.broker_detail_refresh_dots)),
                (NestedScrollView) root.findViewById(R.id.broker_detail_scroll),
                new SkeletonBinding((Object) root.findViewById(R.id.broker_detail_skeleton)),
                (TextView) root.findViewById(R.id.broker_detail_members_title),
                toolRow,
                (PullRefreshLayout) root.findViewById(R.id.broker_detail_refresh),
                ImageTextRowBinding.bindPrimary(root.findViewById(R.id.broker_detail_banner)),
                (TextView) root.findViewById(R.id.broker_detail_name));
    }

    @Override
    public final View getView() {
        // Returns the detached root that inflate() created and passed as the first constructor
        // argument.
        return this.rootLayout;
    }
}
