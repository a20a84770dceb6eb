/*
 * Caches the views of one media message row for RecyclerView reuse: thumbnail with overlay, title,
 * caption footer, play icon and duration. Both the root view and the bubble container must be
 * LinearLayouts, and every id must be present in the layout.
 */
package app.chat.message

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

class MediaMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val root: LinearLayout = view as LinearLayout
    val avatar: ImageView = view.findViewById(R.id.avatar)
    val verifiedBadge: ImageView = view.findViewById(R.id.verified_badge)
    val bubble: LinearLayout = view.findViewById(R.id.container)
    val overlay: View = view.findViewById(R.id.overlay)
    val thumbnail: ImageView = view.findViewById(R.id.thumbnail)
    val titleText: TextView = view.findViewById(R.id.text_title)
    val footer: View = view.findViewById(R.id.footer)
    val captionText: TextView = view.findViewById(R.id.text_caption)
    val divider: View = view.findViewById(R.id.media_divider)
    val playIcon: ImageView = view.findViewById(R.id.play_icon)
    val durationText: TextView = view.findViewById(R.id.text_duration)
}
