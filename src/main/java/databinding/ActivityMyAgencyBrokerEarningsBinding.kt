package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import app.dispatch4.ToolbarBinding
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
) {
    class UserPicker(val container: View, val arrowIcon: View)

    /** The row under the list that shows while the next page loads. */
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
            )
        }
    }
}
