/*
 * Keeps the title TextView, looked up once from the item view when the holder is created.
 */
package app.profile.relations

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

class RelationTitleViewHolder(itemView: View) : ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(2131365094)
}
