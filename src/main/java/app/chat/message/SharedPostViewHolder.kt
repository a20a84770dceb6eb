/*
 * Holds the views of one shared-post chat row, each found by id once when the holder is built so
 * binding can reuse them. The bubble's post card sits among the usual row parts: date header,
 * avatar, sender name, reply preview, time and status.
 */
package app.chat.message

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

/** A shared post card of the C2C chat list (item_post_reference_message): badge, author, preview text and thumbnail. */
class SharedPostViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val bubble: LinearLayout = view.findViewById(R.id.chat_row_bubble)
    /** The tappable card inside the bubble. */
    val cardView: View = view.findViewById(R.id.post_card)
    /**
     * Holds the card's badge view, not a title view. The two fields below likewise hold the author
     * and body views.
     */
    val contentTitleView: TextView = view.findViewById(R.id.post_card_badge)
    val contentSubtitleView: TextView = view.findViewById(R.id.post_card_author)
    val contentMetaView: TextView = view.findViewById(R.id.post_card_body)
    val imageView: ImageView = view.findViewById(R.id.post_card_image)
    val dateHeaderView: TextView = view.findViewById(R.id.chat_row_date)
    val avatarView: ImageView = view.findViewById(R.id.chat_row_avatar)
    val senderNameView: TextView = view.findViewById(R.id.chat_row_sender)
    val replyView: View = view.findViewById(R.id.chat_row_reply)
    val replyTextView: TextView = view.findViewById(R.id.chat_row_reply_text)
    val timeText: TextView = view.findViewById(R.id.chat_row_time)
    val statusText: TextView = view.findViewById(R.id.chat_row_status)
}
