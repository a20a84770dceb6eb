/*
 * Holds the views of one seat row and clears them between bindings. reset drops any avatar image
 * and hides the mute, index and status indicators so that a recycled row shows nothing from its
 * previous seat.
 */
package app.voice.room

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvifen.app.R

class SeatViewHolder2(
    view: android.view.View,
    val onToggle: ToggleListener,
) : RecyclerView.ViewHolder(view) {
    val avatarView: ImageView = itemView.findViewById(R.id.seatAvatar)
    val nameView: TextView = itemView.findViewById(R.id.seatName)
    val micView: View = itemView.findViewById(R.id.seatMicOff)
    /**
     * Converts 32 dp to pixels with a floor of 1. For example, a density of 2.75 gives 88, and a
     * density of 0.02 gives 0, which becomes 1.
     */
    val iconSizePx: Int =
        (itemView.resources.displayMetrics.density * 32f).toInt().takeIf { it >= 1 } ?: 1
    val overlayView: View = itemView.findViewById(R.id.seatIndexOverlay)
    val iconView: ImageView = itemView.findViewById(R.id.seatIndexIcon)
    val statusView: TextView = itemView.findViewById(R.id.seatStatusText)

    fun reset() {
        // Clearing the Glide request stops a load started for an earlier seat from landing in this
        // recycled view.
        Glide.with(avatarView).clear(avatarView)
        avatarView.setImageDrawable(null)
        micView.visibility = View.GONE
        overlayView.visibility = View.GONE
        statusView.visibility = View.GONE
        iconView.visibility = View.GONE
    }
}
