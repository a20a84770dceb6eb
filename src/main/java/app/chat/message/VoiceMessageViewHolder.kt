package app.chat.message

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

/** A voice message row of the C2C chat list (item_chat_voice_message): play icon and duration in the bubble. */
class VoiceMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /** Aligned to the sender's side inside the full-width row. */
    val root: LinearLayout = view.findViewById(R.id.chat_row_root)
    val bubble: LinearLayout = view.findViewById(R.id.chat_row_bubble)
    val playIcon: ImageView = view.findViewById(R.id.voice_play_icon)
    val durationText: TextView = view.findViewById(R.id.voice_duration)
    val dateHeaderView: TextView = view.findViewById(R.id.chat_row_date)
    val avatarView: ImageView = view.findViewById(R.id.chat_row_avatar)
    val senderNameView: TextView = view.findViewById(R.id.chat_row_sender)
    val replyView: View = view.findViewById(R.id.chat_row_reply)
    val replyTextView: TextView = view.findViewById(R.id.chat_row_reply_text)
    val timeText: TextView = view.findViewById(R.id.chat_row_time)
    val statusText: TextView = view.findViewById(R.id.chat_row_status)
}
