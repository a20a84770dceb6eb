/*
 * Looks up each child view of an image message row once, when the holder is created, and keeps a
 * reference to the owning SupportChatAdapter.
 */
package app.support.chat

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

class ImageMessageViewHolder(
    val adapter: SupportChatAdapter,
    val view: View,
) : RecyclerView.ViewHolder(view) {
    /**
     * The row's root view must be a LinearLayout, or construction throws a ClassCastException.
     */
    val root: LinearLayout = view as LinearLayout
    /**
     * Each id below must exist in the row layout, because a null lookup fails when it is assigned
     * to a non-null field.
     */
    val avatar: ImageView = view.findViewById(R.id.avatar)
    val badge: ImageView = view.findViewById(R.id.outbBadge)
    val divider: View = view.findViewById(R.id.rowDivider)
    val icon: ImageView = view.findViewById(R.id.rowIcon)
    val bubble: LinearLayout = view.findViewById(R.id.messageBubble)
    val image: ImageView = view.findViewById(R.id.backgroundDimming)
    val timeText: TextView = view.findViewById(R.id.timeText)
    val nameText: TextView = view.findViewById(R.id.nameText)
    val statusIcon: ImageView = view.findViewById(R.id.statusIcon)

    init {
        // Clips the picture to its view's outline, so it stays within any shape that the outline
        // defines.
        image.clipToOutline = true
    }
}
