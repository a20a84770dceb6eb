/*
 * Holds a call record row's views, each looked up once by id when the holder is built; the date,
 * avatar, sender and reply views use the same chat_row ids as the other message rows.
 */
package app.chat.message

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

/** A call record row of the C2C chat list (item_system_notice_message): call icon and the call's outcome. */
class CallMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * These properties are non-null, so a layout missing any of these ids throws when the holder
     * is constructed.
     */
    val bubble: LinearLayout = view.findViewById(R.id.chat_row_bubble)
    val iconView: ImageView = view.findViewById(R.id.call_icon)
    val subtitle: TextView = view.findViewById(R.id.call_subtitle)
    val dateHeaderView: TextView = view.findViewById(R.id.chat_row_date)
    val avatarView: ImageView = view.findViewById(R.id.chat_row_avatar)
    val senderNameView: TextView = view.findViewById(R.id.chat_row_sender)
    val replyView: View = view.findViewById(R.id.chat_row_reply)
    val replyTextView: TextView = view.findViewById(R.id.chat_row_reply_text)
}
