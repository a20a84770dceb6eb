/*
 * Caches a section header row's text view once, so binding code need not search the layout again.
 */
package app.live.room

import com.solvifen.app.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class DayHeaderViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view) {
    val headerText: TextView = itemView.findViewById(R.id.text_section_header)
}
