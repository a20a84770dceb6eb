/*
 * Caches the child views of a room chat row, including bubble, date header, sender, status and
 * reply views, once per holder for binding code to fill.
 */
package app.chat.message

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

internal class RoomMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Throws ClassCastException at construction unless the inflated root is a LinearLayout.
     */
    val rootLayout = view as LinearLayout
    /**
     * Several numeric ids here also appear in ImageMessageViewHolder2 and RoomNoticeViewHolder.
     */
    val avatarView: ImageView = view.findViewById(2131363158)
    val badgeView: ImageView = view.findViewById(2131363159)
    val topDividerView: View = view.findViewById(2131362247)
    val iconView: ImageView = view.findViewById(2131363237)
    val titleView: TextView = view.findViewById(2131365488)
    val subtitleView: TextView = view.findViewById(2131365385)
    val timeView: TextView = view.findViewById(2131362151)
    val countView: TextView = view.findViewById(2131365467)
    val separatorView: View = view.findViewById(2131363459)
    val amountView: TextView = view.findViewById(2131365480)
    val giftIconView: ImageView = view.findViewById(2131363334)
    val containerView: View = view.findViewById(2131363879)
    /**
     * From here the ids come from R.id; every lookup must succeed, since a null result on a
     * non-null property throws during construction.
     */
    val bubble: View = view.findViewById(R.id.chat_row_bubble)
    val dateHeaderView: TextView = view.findViewById(R.id.chat_row_date)
    val senderNameView: TextView = view.findViewById(R.id.chat_row_sender)
    val statusText: TextView = view.findViewById(R.id.chat_row_status)
    val replyView: View = view.findViewById(R.id.chat_row_reply)
    val replyTextView: TextView = view.findViewById(R.id.chat_row_reply_text)
    val labelView: TextView = view.findViewById(R.id.room_card_label)
}
