/*
 * Holds the page view for one leaderboard window and looks up its list, title, pull-to-refresh,
 * loading and content views once at construction, so the inflated layout must contain every one of
 * those ids.
 */
package app.globalrank.async

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Job
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity

class LeaderboardPageHolder(
    val activity: GlobalRankActivity,
    view: View
) : RecyclerView.ViewHolder(view) {
    val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_rank)
    val titleView: TextView = itemView.findViewById(R.id.title)
    val refreshLayout: PullRefreshLayout = itemView.findViewById(R.id.swipe_refresh_layout)
    val loadingView: View = itemView.findViewById(R.id.layout_loading)
    val contentView: View = itemView.findViewById(R.id.layout_rank_list)
    /**
     * Cancelled by releaseHolder and at the end of loadWindowPage.
     */
    var job: Job? = null
    var cachedLevel: Int? = null
}
