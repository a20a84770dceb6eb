package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.agency.AgencyPicker
import app.dispatch4.ToolbarBinding
import app.ui.binding.ChipsBinding
import app.ui.binding.TripleTextBinding
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import ui.StatusBannerBinding

/** Views of res/layout/activity_my_agency_broker_earnings.xml (DordeMexBrokerEarningsActivity). */
class ActivityMyAgencyBrokerEarningsBinding(
    val root: FrameLayout,
    val toolbarBinding: ToolbarBinding,
    val pullRefresh: PullRefreshLayout,
    val scrollView: NestedScrollView,
    /** Everything the scroll view holds; the pull moves it down. */
    val contentLayout: LinearLayout,
    /** The agency header row, shown as a static header on this screen. */
    val userPicker: UserPicker,
    val statsCard: LinearLayout,
    val loadMoreContainer: LoadMoreContainer,
    val statusBar: StatusBannerBinding,
    /** The first load's placeholder. */
    val skeleton: View,
    /** The failed first load's row; a tap retries. */
    val avatarRow: TextView,
    /** The header row's title: the broker's share of the agency. */
    val headerText: TextView,
    /** The last settlement's row (title, amount, detail); a tap opens that period. */
    val lastAction: LinearLayout,
    val lastTitle: TextView,
    val lastSubtitle: TextView,
    val lastValue: TextView,
    /** The running period's row (bindRow: icon, title, subtitle). */
    val jobsCard: AgencyPicker,
    /** The example split of a target's reward: the agency's and the broker's part. */
    val examplesBlock: LinearLayout,
    val exampleTitle: TripleTextBinding,
    val exampleSubtitle: TripleTextBinding,
    /** The settled periods' card and its rows. */
    val rowsCard: LinearLayout,
    val periodContainer: LinearLayout,
    /** Shown while the next page of periods loads. */
    val rowsSkeleton: View,
    /** Shown instead of the periods when none is settled yet. */
    val emptyCard: ChipsBinding,
) {
    class UserPicker(val container: View, val arrowIcon: View)

    /** The pull-refresh progress dots. */
    class LoadMoreContainer(val loadMoreLayout: View)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMyAgencyBrokerEarningsBinding {
            val root = inflater.inflate(R.layout.activity_my_agency_broker_earnings, null, false) as FrameLayout
            return ActivityMyAgencyBrokerEarningsBinding(
                root,
                ToolbarBinding.bind(root.findViewById(R.id.broker_earnings_toolbar)),
                root.findViewById(R.id.broker_earnings_refresh),
                root.findViewById(R.id.broker_earnings_scroll),
                root.findViewById(R.id.broker_earnings_content),
                UserPicker(
                    root.findViewById(R.id.broker_earnings_picker),
                    root.findViewById(R.id.broker_earnings_picker_arrow),
                ),
                root.findViewById(R.id.broker_earnings_stats),
                LoadMoreContainer(root.findViewById(R.id.broker_earnings_loading_more)),
                StatusBannerBinding.bind(root.findViewById(R.id.broker_earnings_banner)),
                root.findViewById(R.id.broker_earnings_skeleton),
                root.findViewById(R.id.broker_earnings_error),
                root.findViewById(R.id.broker_earnings_picker_title),
                root.findViewById(R.id.broker_earnings_last),
                root.findViewById(R.id.broker_earnings_last_title),
                root.findViewById(R.id.broker_earnings_last_subtitle),
                root.findViewById(R.id.broker_earnings_last_value),
                AgencyPicker(
                    root.findViewById(R.id.broker_earnings_running),
                    root.findViewById<TextView>(R.id.broker_earnings_running_count),
                    root.findViewById(R.id.broker_earnings_running_pill),
                    root.findViewById(R.id.broker_earnings_running_dot),
                    root.findViewById<ImageView>(R.id.broker_earnings_running_chevron),
                    root.findViewById<ImageView>(R.id.broker_earnings_running_icon),
                    root.findViewById<TextView>(R.id.broker_earnings_running_subtitle),
                    root.findViewById<TextView>(R.id.broker_earnings_running_title),
                ),
                root.findViewById(R.id.broker_earnings_examples),
                TripleTextBinding.bind(root.findViewById(R.id.broker_earnings_example_agency)),
                TripleTextBinding.bind(root.findViewById(R.id.broker_earnings_example_broker)),
                root.findViewById(R.id.broker_earnings_rows),
                root.findViewById(R.id.broker_earnings_periods),
                root.findViewById(R.id.broker_earnings_rows_loading),
                ChipsBinding.bind(root.findViewById(R.id.broker_earnings_empty)),
            )
        }
    }
}
