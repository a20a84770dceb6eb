/*
 * Shows seat request items as list rows and diffs each new list with
 * AudienceDiffCallback.SEAT_DIFF. A full bind sets nickname, name style, badges, avatar and seat
 * label, then runs the holder's position, age and state binders. A bind whose payloads all come
 * from PARTIAL_UPDATE_KEYS runs only the matching binders. When a submitted list changes the order
 * or set of user ids, the adapter calls m with the "position" key over all rows.
 */
package app.voice.room

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.vip.center.ActivityCallbackAdapter
import app.image.ImageLoader
import app.media.normalizeMediaUrl
import app.namestyle.bindNameStyle
import app.text.NicknameFormatter
import app.voice.seat.SeatRequestItem
import com.solvifen.app.R
import java.util.Locale

class SeatListAdapter(
    val dataSource: ActivityCallbackAdapter,
    val fallbackSource: ActivityCallbackAdapter,
) : ListAdapter<SeatRequestItem, RecyclerView.ViewHolder>(AudienceDiffCallback.SEAT_DIFF) {

    /**
     * This is read on every full bind and every "state" partial bind; setting it does not rebind
     * rows already shown.
     */
    var stateVisible: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_badge3, parent, false)
        return SeatViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindSeat(holder as SeatViewHolder, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        val seatHolder = holder as SeatViewHolder
        if (payloads.isEmpty()) {
            bindSeat(seatHolder, position)
            return
        }
        // Only the known partial keys can be applied without a full rebind.
        if (!payloads.any { it !in PARTIAL_UPDATE_KEYS }) {
            val item = getItem(position)
            // Each matching key runs its binder once, in this order, however often it repeats in
            // payloads; e.g. ["state", "age", "age"] calls bindAge once, then bindState.
            if (payloads.contains("position")) {
                seatHolder.bindPosition(position)
            }
            if (payloads.contains("age")) {
                seatHolder.bindAge(item)
            }
            if (payloads.contains("state")) {
                seatHolder.bindState(item, stateVisible)
            }
            return
        }
        // This is reached when any payload is outside PARTIAL_UPDATE_KEYS, e.g. ["age", 7], and
        // the whole row is rebound.
        bindSeat(seatHolder, position)
    }

    fun bindSeat(holder: SeatViewHolder, position: Int) {
        val item = getItem(position)
        val profile = item.profile
        val name = NicknameFormatter.decodeText(profile.nick_name)
        holder.nickNameView.text = name
        holder.nickNameView.bindNameStyle(
            profile.name_style,
            profile.vip_name_color,
            holder.defaultColor,
        )
        holder.badgesView.bind(0, null, profile.user_level, profile.receiver_level, 0, profile.is_admin, 0, DefaultAudioOptions.DEFAULT_OPTIONS)
        val avatar = normalizeMediaUrl(profile.head_image)
        val imageView = holder.avatarView
        // Clearing on a null or blank URL keeps a recycled holder from showing the previous row's
        // avatar.
        if (avatar.isNullOrBlank()) {
            ImageLoader.clear(imageView)
        } else {
            ImageLoader.load(imageView, avatar)
        }
        val seatIndex = item.seatId
        val label = holder.seatIndexView
        // The text is still set when the label is hidden, so seatId 0 gives a gone label reading
        // "0"; Locale.US keeps the digits ASCII.
        label.visibility = if (seatIndex > 0) View.VISIBLE else View.GONE
        label.text = String.format(Locale.US, "%d", seatIndex)
        label.contentDescription = holder.itemView.resources.getString(
            R.string.description_face_click_countdown_couple,
            seatIndex.toString(),
        )
        // Ending with the three partial binders makes a full bind and a partial one agree on
        // position, age and state.
        holder.bindPosition(position)
        holder.bindAge(item)
        holder.bindState(item, stateVisible)
    }

    companion object {
        val PARTIAL_UPDATE_KEYS = setOf("age", "position", "state")
    }

    override fun onCurrentListChanged(
        previousList: List<SeatRequestItem>,
        currentList: List<SeatRequestItem>,
    ) {
        val oldIds = previousList.map { it.profile.user_id }
        val newIds = currentList.map { it.profile.user_id }
        // List equality compares ids in order, so a reorder of the same users counts as a change,
        // while field-only edits to the same users do not.
        if (oldIds != newIds) {
            m(0, "position", itemCount)
        }
    }
}
