/*
 * Binds MusicTrack rows into TrackViewHolder views and passes the three callbacks straight to each
 * holder. A row is highlighted when its id equals currentId. It shows the pause icon and active
 * badge only when the playing flag is also set. The adapter also exposes mutable state: a
 * SupervisorJob scope on Dispatchers.Default, a nullable Job slot and a Long generation counter.
 */
package app.media.support

import com.solvifen.app.R
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.vip.center.ActionDispatcher2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class TrackListAdapter(
    private val onPlayClicked: PlaylistCallback,
    private val onLongPressed: ActionDispatcher2,
    private val onMoreClicked: PlaylistCallback?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The tracks list is read by onBindViewHolder and getItemCount. Changing it without notifying
     * the adapter leaves the displayed rows stale.
     */
    val tracks = ArrayList<MusicTrack>()
    /**
     * Because of SupervisorJob, one failing child coroutine does not cancel the scope or its other
     * children.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    var player: Job? = null
    var updateGeneration = 0L

    var currentId: String? = null
    var playing : Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_music_track, parent, false)
        return TrackViewHolder(
                itemView,
                onPlayClicked,
                onLongPressed,
                onMoreClicked,
        )

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as TrackViewHolder
        val track = tracks[position]
        val active = track.id == currentId
        val isPlaying = playing

        holder.track = track
        holder.titleView.text = track.title
        holder.titleView.isSelected = true

        val albumSource = track.subtitle
        holder.subtitleView.text = albumSource ?: ""

        val tile = holder.tile
        // floorMod keeps the index in 0..5 even for a negative hashCode, so each id always gets
        // the same gradient. For example, a hashCode of -7 gives index 5.
        val palette = ColorPalettes.GRADIENTS[Math.floorMod(track.id.hashCode(), 6)]
        tile.background = GradientDrawable(GradientDrawable.Orientation.TL_BR, palette).apply {
            // The 14dp corner radius is converted to pixels using the screen density.
            cornerRadius = tile.resources.displayMetrics.density * 14f
        }
        // Selection alone sets the row background, title colour and play-button style. The pause
        // icon and active badge also need the playing flag.
        val showActive = active && isPlaying
        holder.idleBadge.visibility = if (showActive) View.GONE else View.VISIBLE
        holder.activeBadge.visibility = if (showActive) View.VISIBLE else View.GONE

        // Resource 0 clears the background, so a recycled row does not keep an earlier selection.
        holder.itemView.setBackgroundResource(
            if (active) R.drawable.bg_playlist_selector_selected else 0
        )
        holder.titleView.setTextColor(
            if (active) TrackViewHolder.SELECTED_COLOR else TrackViewHolder.DEFAULT_COLOR
        )

        val playIcon = holder.playButton
        playIcon.setBackgroundResource(
            if (active) R.drawable.bg_music_play_selected else R.drawable.bg_music_play_default
        )
        playIcon.setImageResource(if (showActive) R.drawable.ic_rounded_pause_24dp else R.drawable.ic_rounded_play_arrow_24dp)
        // A null tint removes the white tint left by an earlier selected binding.
        playIcon.imageTintList = if (active) ColorStateList.valueOf(Color.WHITE) else null
    }

    override fun getItemCount(): Int = tracks.size
}
