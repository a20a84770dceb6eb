/*
 * Caches the views of one outgoing message row and refreshes its delivery indicators in bind().
 */
package app.chat.message

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.animation.SendingAnimator
import com.solvifen.app.R
import app.lantaren.chat.MessageStatus

class OutgoingMessageViewHolder2(view: View) : RecyclerView.ViewHolder(view) {
    val root: LinearLayout = view as LinearLayout
    val avatar: ImageView = view.findViewById(R.id.avatar)
    val verifiedBadge: ImageView = view.findViewById(R.id.verified_badge)
    val bubble: View = view.findViewById(R.id.container)
    val nameText: TextView = view.findViewById(R.id.text_name)
    val timeText: TextView = view.findViewById(R.id.text_time)
    val replyText: TextView = view.findViewById(R.id.text_reply)
    val dateText: TextView = view.findViewById(R.id.text_date)
    val divider: View = view.findViewById(R.id.divider)
    val countText: TextView = view.findViewById(R.id.text_count)
    val errorIcon: ImageView = view.findViewById(R.id.iv_error)
    val sendingIndicator: View = view.findViewById(R.id.sending_indicator)

    /**
     * Each bind hides the error icon, since a recycled holder may still show it from an earlier
     * row. It passes SendingAnimator true only when the item is both read and in SENDING state,
     * along with the item's timestamp.
     */
    fun bind(item: ChatRowItem) {
        errorIcon.visibility = View.GONE
        val showSending = item.isRead && item.status == MessageStatus.SENDING
        SendingAnimator.animateSending(sendingIndicator, showSending, item.timeMillis)
    }
}
