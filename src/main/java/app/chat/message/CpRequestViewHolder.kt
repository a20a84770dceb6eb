package app.chat.message

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import rows.MessageRowBinder

/** A relationship (CP) request card of the C2C chat list (item_card_message): title, state and the accept and reject buttons while the request is open. */
class CpRequestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val bubble: LinearLayout = view.findViewById(R.id.chat_row_bubble)
    val titleText: TextView = view.findViewById(R.id.card_title)
    val stateText: TextView = view.findViewById(R.id.card_state)
    val acceptButton: TextView = view.findViewById(R.id.card_accept)
    val rejectButton: TextView = view.findViewById(R.id.card_reject)
    val dateHeaderView: TextView = view.findViewById(R.id.chat_row_date)
    val avatarView: ImageView = view.findViewById(R.id.chat_row_avatar)
    val senderNameView: TextView = view.findViewById(R.id.chat_row_sender)
    val replyView: View = view.findViewById(R.id.chat_row_reply)
    val replyTextView: TextView = view.findViewById(R.id.chat_row_reply_text)
    val timeText: TextView = view.findViewById(R.id.chat_row_time)
    val statusText: TextView = view.findViewById(R.id.chat_row_status)

    /** The card's time line; cards show no receipt. */
    fun updateStatus(item: CpRequestMessage) {
        MessageRowBinder.bindTime(timeText, item)
        statusText.visibility = View.GONE
    }
}
