/*
 * Gives an activity typed handles to the views of the invites layout, found once after a single
 * inflation. A caller inflates through the companion, sets root as its content, then reaches views
 * through the properties. The nested StatsBar and LoadingSkeleton, and the bound toolbar, banner
 * and chips helpers, group the views of sub-layouts.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.ChipsBinding
import androidx.core.widget.NestedScrollView
import app.dispatch4.ToolbarBinding
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.feature.dordemex.ui.common.DordeMexChips
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout
import ui.StatusBannerBinding

/** Views of res/layout/activity_my_agency_invites.xml (DordeMexInvitesActivity). */
class ActivityMyAgencyInvitesBinding(
    val root: FrameLayout,
    val toolbarBinding: ToolbarBinding,
    val pullRefreshLayout: PullRefreshLayout,
    val emptyState: FrameLayout,
    val scrollView: NestedScrollView,
    val statsBar: StatsBar,
    val statsTitle: TextView,
    val footerSlot: StatusBannerBinding,
    val loadingSkeleton: LoadingSkeleton,
    val errorState: View,
    val members: LinearLayout,
    val filters: DordeMexChips,
    val title: TextView,
    val avatarList: View,
    val content: LinearLayout,
    val noInvites: ChipsBinding,
) {
    /** The 30-day stats row above the list. */
    class StatsBar(val root: LinearLayout)

    /** The first load's placeholder. */
    class LoadingSkeleton(val skeleton: DordeMexSkeletonLayout)

    companion object {
        /**
         * Lets Java code call inflate on the class itself instead of through Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMyAgencyInvitesBinding {
            // A null parent with attachToRoot false returns an unattached root that the caller
            // must add itself; the cast fails if the layout's top view is not a FrameLayout.
            val root = inflater.inflate(R.layout.activity_my_agency_invites, null, false) as FrameLayout
            // Arguments match by position, not by name: emptyState gets invites_refresh_content
            // and avatarList gets invites_loading_more, so trace each property to its id here.
            return ActivityMyAgencyInvitesBinding(
                root,
                ToolbarBinding.bind(root.findViewById(R.id.invites_toolbar)),
                root.findViewById(R.id.invites_refresh),
                root.findViewById(R.id.invites_refresh_content),
                root.findViewById(R.id.invites_scroll),
                StatsBar(root.findViewById(R.id.invites_stats_bar)),
                root.findViewById(R.id.invites_stats_title),
                StatusBannerBinding.bind(root.findViewById(R.id.invites_banner)),
                LoadingSkeleton(root.findViewById(R.id.invites_skeleton)),
                root.findViewById(R.id.invites_error),
                root.findViewById(R.id.invites_members),
                root.findViewById(R.id.invites_filters),
                root.findViewById(R.id.invites_list_title),
                root.findViewById(R.id.invites_loading_more),
                root.findViewById(R.id.invites_content),
                ChipsBinding.bind(root.findViewById(R.id.invites_empty)),
            )
        }
    }
}
