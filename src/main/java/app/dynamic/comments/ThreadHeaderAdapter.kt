/*
 * Supplies zero or one header row for a thread list, controlled by visible. The row shows
 * hiddenCount, passed through PathParser.formatCompactCount into a string resource, and shows the
 * divider only when showDivider is set. The three fields are plain vars that trigger no
 * notification, so the row changes only after the caller notifies the adapter.
 */
package app.dynamic.comments

import com.solvifen.app.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util5.PathParser

/** 楼中楼顶部「前面还有 N 条回复」折叠块，visible 时显示一行。 */
internal class ThreadHeaderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var hiddenCount = 0
    var showDivider = false
    var visible = false

    override fun getItemCount(): Int = if (visible) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ThreadHeaderViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_thread_header, parent, false)
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as ThreadHeaderViewHolder
        val ctx = h.itemView.context
        val title = ctx.getString(R.string.text_thread_show_earlier, PathParser.formatCompactCount(hiddenCount))
        h.titleView.text = title
        h.dividerView.setVisibility(if (showDivider) View.VISIBLE else View.GONE)
    }
}
