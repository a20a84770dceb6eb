/*
 * Holds the views of one conversation row, each found once when the holder is built, so binding a
 * row does no lookups. Every id must exist in the row layout: the properties are non-null, so a
 * missing view makes construction throw.
 */
package app.chat2

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solvifen.app.R
import com.solvifen.app.core.ui.ContinuousMarqueeTextView

class ConversationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Holds any value the binder attaches; it starts as null.
     */
    var tag: Any? = null

    val avatarView: ImageView = view.findViewById(R.id.conversation_avatar)

    val titleText: TextView = view.findViewById(R.id.conversation_title)

    val dividerView: View = view.findViewById(R.id.conversation_divider)

    val marqueeText: ContinuousMarqueeTextView = view.findViewById(R.id.conversation_marquee)

    val badgeIcon: ImageView = view.findViewById(R.id.conversation_badge_icon)

    val badgeText: TextView = view.findViewById(R.id.conversation_badge_text)

    val actionRow: View = view.findViewById(R.id.conversation_action_row)

    val iconView: ImageView = view.findViewById(R.id.conversation_action_icon)

    val labelText: TextView = view.findViewById(R.id.conversation_action_label)

    val footerView: View = view.findViewById(R.id.conversation_footer)
}
