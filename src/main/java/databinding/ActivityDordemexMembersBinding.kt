package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.dispatch4.ToolbarBinding
import app.ui.binding.ChipsBinding
import app.ui.binding.DualViewBinding
import app.ui.binding.ImageTextRowBinding
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.feature.dordemex.ui.common.DordeMexChips
import ui.StatusBannerBinding

/** Views of res/layout/activity_dordemex_members.xml (members.DordeMexMembersActivity). */
class ActivityDordemexMembersBinding(
    val root: LinearLayout,
    val footer: ToolbarBinding,
    val refreshLayout: PullRefreshLayout,
    val scrollView: NestedScrollView,
    /** Everything the scroll view holds; the pull moves it down. */
    val infoRow: LinearLayout,
    /** The pull-refresh progress dots. */
    val detailsRow: DualViewBinding,
    /** The search box. */
    val pager: LinearLayout,
    /** The week / month toggle. */
    val title: TextView,
    /** The QA / diamond estimate toggle. */
    val subtitle: TextView,
    /** The list header: who the listed members belong to, and the sort. */
    val statsRow: ImageTextRowBinding,
    val tabs: StatusBannerBinding,
    /** The first load's placeholder and the failed first load's row (a tap retries). */
    val skeleton: View,
    val errorView: TextView,
    /** Everything the loaded state shows. */
    val membersContent: LinearLayout,
    /** Shown while the agency has no members at all. */
    val noMembers: View,
    /** The filter chips (all, direct, under a broker) and the line under them. */
    val chips: DordeMexChips,
    val voiceRipple: View,
    /** The member count. */
    val caption: TextView,
    /** Shown when a new query failed over the page of an older one; a tap retries. */
    val errorCard: TextView,
    /** The empty state (no members, no match, nothing under the filter). */
    val header: ChipsBinding,
    /** The rows' section and the rows themselves. */
    val membersSection: LinearLayout,
    val buttonRow: LinearLayout,
    /** Shown while the next page loads. */
    val spacer: ProgressBar,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityDordemexMembersBinding {
            val root = inflater.inflate(R.layout.activity_dordemex_members, null, false) as LinearLayout
            val dots = root.findViewById<LinearLayout>(R.id.members_refresh_dots)
            val header = root.findViewById<LinearLayout>(R.id.members_header)
            return ActivityDordemexMembersBinding(
                root,
                ToolbarBinding.bind(root.findViewById(R.id.members_toolbar)),
                root.findViewById(R.id.members_refresh),
                root.findViewById(R.id.members_scroll),
                root.findViewById(R.id.members_content),
                DualViewBinding(dots, dots.getChildAt(0), dots.getChildAt(1), 0),
                root.findViewById(R.id.members_search),
                root.findViewById(R.id.members_range),
                root.findViewById(R.id.members_estimate),
                ImageTextRowBinding(
                    header,
                    header.findViewById<ImageView>(R.id.members_header_icon),
                    header.findViewById<TextView>(R.id.members_header_title),
                    header.findViewById<TextView>(R.id.members_header_subtitle),
                ),
                StatusBannerBinding.bind(root.findViewById(R.id.members_banner)),
                root.findViewById(R.id.members_skeleton),
                root.findViewById(R.id.members_error),
                root.findViewById(R.id.members_loaded),
                root.findViewById(R.id.members_none),
                root.findViewById(R.id.members_chips),
                root.findViewById(R.id.members_chips_divider),
                root.findViewById(R.id.members_count),
                root.findViewById(R.id.members_error_card),
                ChipsBinding.bind(root.findViewById(R.id.members_empty)),
                root.findViewById(R.id.members_section),
                root.findViewById(R.id.members_rows),
                root.findViewById(R.id.members_loading_more),
            )
        }
    }
}
