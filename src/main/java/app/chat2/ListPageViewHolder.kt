package app.chat2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.core.ui.PullRefreshLayout

/** View holder for a list page with pull-to-refresh and two state views. */
internal class ListPageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each view is looked up once when the holder is created; a missing id makes these non-null
     * properties fail at construction.
     */
    val recyclerView: RecyclerView = itemView.findViewById(2131364302)
    val refreshLayout: PullRefreshLayout = itemView.findViewById(2131364612)
    val emptyView: View = itemView.findViewById(2131364072)
    val errorView: View = itemView.findViewById(2131364073)
}
