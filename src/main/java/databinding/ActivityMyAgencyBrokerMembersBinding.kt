package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.dispatch4.ComponentHolder
import app.dispatch4.ToolbarBinding
import app.ui.binding.ChipsBinding
import app.ui.binding.ImageTextItemBinding
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import ui.StatusBannerBinding

/** Views of res/layout/activity_my_agency_broker_members.xml (DordeMexBrokerMembersActivity). */
class ActivityMyAgencyBrokerMembersBinding(
    val root: FrameLayout,
    val toolbarBinding: ToolbarBinding,
    val pullRefresh: PullRefreshLayout,
    val contentLayout: FrameLayout,
    val scrollView: NestedScrollView,
    val searchBinding: ComponentHolder,
    val titleText: TextView,
    val actionSection: ImageTextItemBinding,
    val loadMoreContainer: LoadMoreContainer,
    val statusBar: StatusBannerBinding,
    /** The first load's placeholder. */
    val skeleton: View,
    /** The failed first load's row; a tap retries. */
    val errorRow: TextView,
    /** The sort label (titleText) and the member count. */
    val summaryCard: LinearLayout,
    val subtitleText: TextView,
    /** Shown instead of the rows when there are none (no members, or none matches the search). */
    val emptyCard: ChipsBinding,
    /** The rows' section and the rows themselves. */
    val listContainer: LinearLayout,
    val headerLayout: LinearLayout,
    /** Shown while the next page loads. */
    val skeletonView: View,
    /** The space under the rows. */
    val bottomLayout: View,
) {
    /** The pull-refresh progress dots. */
    class LoadMoreContainer(val loadMoreLayout: View)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMyAgencyBrokerMembersBinding {
            val root = inflater.inflate(R.layout.activity_my_agency_broker_members, null, false) as FrameLayout
            val search = root.findViewById<LinearLayout>(R.id.broker_members_search)
            val badge = root.findViewById<LinearLayout>(R.id.broker_members_badge)
            return ActivityMyAgencyBrokerMembersBinding(
                root,
                ToolbarBinding.bind(root.findViewById(R.id.broker_members_toolbar)),
                root.findViewById(R.id.broker_members_refresh),
                root.findViewById(R.id.broker_members_refresh_content),
                root.findViewById(R.id.broker_members_scroll),
                // The search box as bindTextInput reads it: secondary = clear button, tertiary = input.
                ComponentHolder(
                    search,
                    search.findViewById<ImageView>(R.id.broker_members_search_clear),
                    search.findViewById<EditText>(R.id.broker_members_search_input),
                    0,
                ),
                root.findViewById(R.id.broker_members_range),
                ImageTextItemBinding(
                    badge,
                    badge.findViewById(R.id.broker_members_badge_icon),
                    badge.findViewById(R.id.broker_members_badge_label),
                    0,
                ),
                LoadMoreContainer(root.findViewById(R.id.broker_members_load_more)),
                StatusBannerBinding.bind(root.findViewById(R.id.broker_members_banner)),
                root.findViewById(R.id.broker_members_skeleton),
                root.findViewById(R.id.broker_members_error),
                root.findViewById(R.id.broker_members_summary),
                root.findViewById(R.id.broker_members_count),
                ChipsBinding.bind(root.findViewById(R.id.broker_members_empty)),
                root.findViewById(R.id.broker_members_list),
                root.findViewById(R.id.broker_members_rows),
                root.findViewById(R.id.broker_members_loading_more),
                root.findViewById(R.id.broker_members_list_end),
            )
        }
    }
}
