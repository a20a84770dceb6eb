/*
 * Holds the views of one image message row, looked up once at construction so binding code can
 * reuse them when RecyclerView recycles the holder. The item view itself must be a LinearLayout,
 * or the cast throws ClassCastException. Every id below must also exist in the inflated layout: a
 * missing one makes findViewById return null, which fails the non-null property at construction.
 */
package app.chat.message

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

class ImageMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val root: LinearLayout = view as LinearLayout
    val avatar: ImageView = view.findViewById(R.id.avatar)
    val verifiedBadge: ImageView = view.findViewById(R.id.verified_badge)
    val bubble: View = view.findViewById(R.id.container)
    val thumbnail: ImageView = view.findViewById(R.id.image_thumbnail)
    val overlay: View = view.findViewById(R.id.image_overlay)
    val badgeIcon: ImageView = view.findViewById(R.id.badge_icon)
    val nameText: TextView = view.findViewById(R.id.text_image_name)
    val timeText: TextView = view.findViewById(R.id.text_image_time)
    val divider: View = view.findViewById(R.id.divider)
    val countText: TextView = view.findViewById(R.id.text_count)
    val errorIcon: ImageView = view.findViewById(R.id.iv_error)
    val sendingIndicator: View = view.findViewById(R.id.sending_indicator)
    val dateHeaderView: TextView = view.findViewById(R.id.chat_row_date)
    val statusText: TextView = view.findViewById(R.id.chat_row_status)
    val replyView: View = view.findViewById(R.id.chat_row_reply)
    val replyTextView: TextView = view.findViewById(R.id.chat_row_reply_text)
    /** The two lines over a burn-after-reading photo. */
    val burnTitleText: TextView = view.findViewById(R.id.burn_title)
    val burnSubtitleText: TextView = view.findViewById(R.id.burn_subtitle)
}
