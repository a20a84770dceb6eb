/*
 * Caches the title text and divider views of a thread header row, looked up once when the holder
 * is created, for ThreadHeaderAdapter to fill on each bind.
 */
package app.dynamic.comments

import com.solvifen.app.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** 楼中楼顶部「前面还有 N 条回复」折叠行。 */
class ThreadHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = itemView.findViewById(R.id.text_thread_header_title)
    val dividerView: View = itemView.findViewById(R.id.view_thread_header_divider)
}
