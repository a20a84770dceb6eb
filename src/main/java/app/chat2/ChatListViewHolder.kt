/*
 * Holds one chat-list item's views, each looked up once by id from the item view. Binding code can
 * then reach the pull-to-refresh, header, footer, nested list, empty, status and progress views
 * without repeated lookups.
 */
package app.chat2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout

class ChatListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val pullRefreshLayout: PullRefreshLayout = itemView.findViewById(R.id.chat_list_pull_refresh_layout)
    val headerView: View = itemView.findViewById(R.id.chat_list_header_view)
    val footerView: View = itemView.findViewById(R.id.chat_list_footer_view)
    val recyclerView: RecyclerView = itemView.findViewById(R.id.chat_list_recycler_view)
    val emptyView: View = itemView.findViewById(R.id.chat_list_empty_view)
    val statusText: TextView = itemView.findViewById(R.id.chat_list_status_text)
    val progressView: View = itemView.findViewById(R.id.chat_list_progress_view)
}
