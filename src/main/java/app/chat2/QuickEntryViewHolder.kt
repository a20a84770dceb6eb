package app.chat2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

/**
 * A quick-entry tile above the chat list (MixedListAdapter viewType 1, layout `item_quick_entry`): the tinted
 * background that takes the tap, the icon, the title and the unread badge.
 */
class QuickEntryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val background: View = view.findViewById(R.id.quick_entry_background)
    val icon: ImageView = view.findViewById(R.id.quick_entry_icon)
    val title: TextView = view.findViewById(R.id.quick_entry_title)
    val badge: TextView = view.findViewById(R.id.quick_entry_badge)
}
