/*
 * Looks up one chat row's views once, when the holder is created, so binding can reuse these
 * references instead of searching the view tree on every bind.
 */
package app.chat2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

class ChatItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val avatarView: ImageView = itemView.findViewById(R.id.avatar_view)
    val container: View = itemView.findViewById(R.id.item_chat_container)
    val titleView: TextView = itemView.findViewById(R.id.title_view)
    val subtitleView: TextView = itemView.findViewById(R.id.subtitle_view)
    val timeView: TextView = itemView.findViewById(R.id.time_view)
    val badgeView: TextView = itemView.findViewById(R.id.unread_badge_badge)
    val iconView: ImageView = itemView.findViewById(R.id.icon_view)
    /**
     * Read once at construction, so it keeps the title color from the inflated layout before any
     * binding recolors the title.
     */
    val defaultTextColor = titleView.currentTextColor
}
