/*
 * Holds the views of one music track row and routes its play and long-press events to the
 * callbacks given by the adapter. The adapter writes track on every bind. The listeners read it
 * when the event fires, so a recycled row always acts on the track it currently shows.
 */
package app.media.support

import com.solvifen.app.R
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.vip.center.ActionDispatcher2
import com.solvifen.app.core.ui.accessibility.AccessibleImageView

class TrackViewHolder(
        view: View,
        val onPlayClicked: PlaylistCallback,
        val onLongPressed: ActionDispatcher2,
        val onMoreClicked: PlaylistCallback?,
) : RecyclerView.ViewHolder(view) {

    /** The track currently bound to this row. */
    var track: MusicTrack? = null

    val titleView: TextView = view.findViewById(R.id.music_item_title)
    val subtitleView: TextView = view.findViewById(R.id.music_item_subtitle)
    val playButton: ImageView = view.findViewById(R.id.music_item_play)
    val artwork: AccessibleImageView = view.findViewById(R.id.music_item_avatar)
    val tile: View = view.findViewById(R.id.music_item_tile)
    val idleBadge: View = view.findViewById(R.id.badge_idle)
    val activeBadge: View = view.findViewById(R.id.badge_active)

    init {
        // Ignored while no track is bound; passes the bound track.
        playButton.setOnClickListener { track?.let { onPlayClicked(it) } }
        view.setOnLongClickListener {
            // Long press hands on the row (the menu anchor) and the track.
            track?.let { onLongPressed(view, it) }
            // Returning true marks the long press as consumed, so no ordinary click follows it.
            true
        }
        // Returning false leaves every touch on the artwork to its normal handling.
        artwork.setOnTouchListener { _, _ -> false }
    }

    companion object {
        /**
         * Both colours are parsed once and shared by all holders.
         */
        val SELECTED_COLOR = Color.parseColor("#6D28D9")
        val DEFAULT_COLOR = Color.parseColor("#1D1D1F")
    }
}
