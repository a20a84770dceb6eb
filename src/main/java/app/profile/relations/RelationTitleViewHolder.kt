package app.profile.relations

import android.view.View
import android.widget.TextView
import H1.z0_2

/**
 * Holds the title text view of a section header row.
 */
class RelationTitleViewHolder(itemView: View) : z0_2(itemView) {
    val titleView: TextView = itemView.findViewById(2131365094)
}
