/*
 * Caches the child views of one party-room card row, so binding code looks up each view only once.
 * Every lookup runs in the constructor, so the inflated layout must contain each listed id.
 */
package app.chat2

import com.solvifen.app.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.core.ui.ContinuousMarqueeTextView
import com.solvifen.app.feature.main.PartyRoomCardView

class PartyRoomViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    /**
     * The root view must itself be a PartyRoomCardView, or construction throws ClassCastException.
     */
    val cardView: PartyRoomCardView = itemView as PartyRoomCardView
    val avatarView: ImageView = itemView.findViewById(R.id.item_group_avatar)
    val titleView: TextView = itemView.findViewById(R.id.item_group_title)
    val marqueeView: ContinuousMarqueeTextView =
        itemView.findViewById(R.id.item_group_notice)
    val liveBadge: View = itemView.findViewById(R.id.party_room_badge_container)
    val liveIcon: ImageView = itemView.findViewById(R.id.party_room_badge_icon)
    val liveText: TextView = itemView.findViewById(R.id.party_room_badge_text)
    val statusBadge: View = itemView.findViewById(R.id.flags_container)
    val statusIcon: ImageView = itemView.findViewById(R.id.flags_container_item)
    val statusText: TextView = itemView.findViewById(R.id.flags_container_time)
    val footerView: View = itemView.findViewById(R.id.text_icon_audience_count)
    val lockIcon: ImageView = itemView.findViewById(R.id.party_room_lock)

    /**
     * Per-row state kept across binds. boundItem and flagged start as null and expanded starts as
     * false, and nothing here resets them when the row is reused.
     */
    var boundItem: Any? = null
    var flagged: Boolean? = null
    var expanded: Boolean = false
}
