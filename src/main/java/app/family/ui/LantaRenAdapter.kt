/*
 * Shows voice room entries in a RecyclerView, binding each one into a RoomViewHolder inflated from
 * item_voice_room. submitItems diffs the old and new lists with DiffUtil, swaps the list, then
 * dispatches the changes. Binding fills the cover, title, audience count, password icon and an
 * optional coloured label. It also attaches a DispatchClickListener to each row.
 */
package app.family.ui

import androidx.recyclerview.widget.RecyclerView
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import app.chat2.DispatchClickListener
import app.ui.util.LeadVisual
import app.voice.room.ItemDiffCallback
import app.images.ErrorMapper
import app.user.UserNameCache
import com.solvifen.app.R
import com.solvifen.app.core.network.model.LantaRenDto
import java.util.Locale

class LantaRenAdapter(
    val marqueeEnabled: Boolean,
    val onItemClick: (LantaRenDto) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<LantaRenDto> = emptyList()

    fun submitItems(newItems: List<LantaRenDto>) {
        // The diff is computed against the old list before items is replaced. Because updates are
        // dispatched after the swap, getItemCount and onBindViewHolder already see the new list
        // when the updates arrive.
        val result = DiffUtil.calculateDiff(ItemDiffCallback(items, newItems, 13))
        items = newItems
        result.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_voice_room, parent, false)
        return RoomViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val typedHolder = holder as RoomViewHolder
        val item = items[position]

        // Before the first layout the avatar width is 0, so a 168 dp fallback is used. At a
        // density of 3.0 that is 504 px.
        val avatarSize = if (typedHolder.avatarView.width > 0) typedHolder.avatarView.width
            else (168 * typedHolder.avatarView.resources.displayMetrics.density).toInt()
        ErrorMapper.loadCover(typedHolder.avatarView, item, avatarSize)

        val context = typedHolder.itemView.context
        val roomTitle = item.title
        val normalizedTitle = UserNameCache.normalize(roomTitle)
        // A title that normalizes to empty is replaced by the default name string built from
        // room_id.
        val displayTitle = if (normalizedTitle.isNotEmpty()) normalizedTitle
            else context.getString(R.string.voice_rooms_room_default_name, item.room_id.toString())
        typedHolder.titleView.setText(displayTitle)
        typedHolder.titleView.setMarqueeEnabled(marqueeEnabled)

        typedHolder.countView.setText(String.format(Locale.US, "%d", item.current_audience))

        typedHolder.passwordIcon.setVisibility(if (item.has_password) View.VISIBLE else View.GONE)

        // A null or blank label hides the card, which also clears any label left over on a
        // recycled row. Colours that cannot be parsed fall back to #F8005C for the background and
        // white for the text.
        val displayLabel = item.user_label_name?.trim() ?: ""
        if (!displayLabel.isBlank()) {
            typedHolder.labelCard.setVisibility(View.VISIBLE)
            typedHolder.labelText.setText(displayLabel)

            val bgColor = LeadVisual.parseColorOrNull(item.user_label_color)
                ?: Color.parseColor("#F8005C")
            typedHolder.labelCard.setCardBackgroundColor(bgColor)

            val textColor = LeadVisual.parseColorOrNull(item.user_label_text_color) ?: Color.WHITE
            typedHolder.labelText.setTextColor(textColor)
        } else {
            typedHolder.labelCard.setVisibility(View.GONE)
        }

        typedHolder.itemView.setOnClickListener(
            DispatchClickListener(this, 19, item)
        )
    }

    override fun getItemCount(): Int = items.size
}
