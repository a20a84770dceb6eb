/*
 * Holds one page's list, pull-to-refresh layout, progress view and empty view, each looked up once
 * by id. If the layout lacks any of these ids, the non-null assignment throws when the holder is
 * built.
 */
package app.chat2

import com.solvifen.app.R
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.core.ui.PullRefreshLayout

class PageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        val refreshLayout: PullRefreshLayout = view.findViewById(R.id.refreshLayout)
        val progressView: View = view.findViewById(R.id.progressView)
        val emptyView: View = view.findViewById(R.id.emptyView)
    }
