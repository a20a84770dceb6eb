/*
 * Holds the views of an outgoing message row, each looked up once when the holder is created. bind
 * only hides the status icon and passes the sending state and timestamp to AutoScrollHandle for
 * the sending indicator. The other fields are left for callers to fill.
 */
package app.chat.message

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.animation.AutoScrollHandle
import app.lantaren.chat.MessageStatus
import com.solvifen.app.R

internal class OutgoingMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The inflated root must be a LinearLayout, or construction throws ClassCastException.
     */
    val container: LinearLayout = itemView as LinearLayout
    val leftIcon: ImageView = itemView.findViewById(R.id.left_icon)
    val rightIcon: ImageView = itemView.findViewById(R.id.right_icon)
    val topDivider: View = itemView.findViewById(R.id.top_divider)
    val titleText: TextView = itemView.findViewById(R.id.title_text)
    val subtitleText: TextView = itemView.findViewById(R.id.subtitle_text)
    val timeText: TextView = itemView.findViewById(R.id.time_text)
    val statusText: TextView = itemView.findViewById(R.id.status_text)
    val bottomDivider: View = itemView.findViewById(R.id.bottom_divider)
    val badgeText: TextView = itemView.findViewById(R.id.tv_badge_right)
    val statusIcon: ImageView = itemView.findViewById(R.id.status_icon)
    val sendingIndicator: View = itemView.findViewById(R.id.sending_indicator)

    fun bind(item: ChatRowItem) {
        // Hide status icon
        statusIcon.visibility = View.GONE

        // True only when isRead is set and the status is SENDING; any other status turns the
        // indicator state off.
        val isInitialSending = item.isRead && item.status == MessageStatus.SENDING

        // Drive the sending indicator from the item's sending state
        AutoScrollHandle.animateIndicator(sendingIndicator, isInitialSending, item.timeMillis)
    }
}
