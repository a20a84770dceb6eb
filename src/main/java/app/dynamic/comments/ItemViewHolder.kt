package app.dynamic.comments

import com.solvifen.app.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** 折叠行（[DisplayMode]）：点击后把主评论 id 交给 [CommentsAdapter.onExpandClick] 加载剩余回复。 */
class ItemViewHolder(adapter: CommentsAdapter, view: View) : RecyclerView.ViewHolder(view) {
    /** The main comment whose hidden replies this row stands for; set on every bind. */
    var commentId: Int = 0
    val actionView: View = itemView.findViewById(R.id.comment_thread_mode_container)
    val titleView: TextView = itemView.findViewById(R.id.comment_thread_mode_title)
    /** Shown while the row is collapsed. */
    val iconView: View = itemView.findViewById(R.id.comment_thread_mode_icon)
    /** Shown while the replies load. */
    val badgeView: View = itemView.findViewById(R.id.comment_thread_mode_progress)

    init {
        actionView.setOnClickListener { adapter.onExpandClick(commentId) }
    }
}
