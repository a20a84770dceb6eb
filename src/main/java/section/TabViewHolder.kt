/*
 * Looks up the views of one tab's page once, when the holder is created, so callers reach them
 * without repeated lookups. Each id must exist in the inflated layout, or assigning the missing
 * view to these non-null properties fails at construction.
 */
package section

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout

/** View handles for one tab's page. */
class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val refreshLayout: PullRefreshLayout = itemView.findViewById(R.id.notice_pull_refresh)
    val recyclerView: RecyclerView = itemView.findViewById(R.id.notice_list)
    val emptyView: View = itemView.findViewById(R.id.notice_empty)
    val loadingView: View = itemView.findViewById(R.id.notice_loading)
    val retryView: View = itemView.findViewById(R.id.notice_retry)
    /**
     * The page loader hides this after every attempt, whether the fetch succeeded or failed.
     */
    val progressView: View = itemView.findViewById(R.id.notice_progress)
    val footerText: TextView = itemView.findViewById(R.id.notice_footer_text)
}
