/*
 * Holds the title and hint text views of a section row, looked up once at construction.
 */
package app.live.room

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

internal class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(2131365406)
    val hintView: TextView = itemView.findViewById(2131365404)
}
