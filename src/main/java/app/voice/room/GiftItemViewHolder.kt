package app.voice.room

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.core.network.model.GiftCatalogItemDto

/**
 * A gift of the gift grid (GiftAdapter mode 0, layout item_gift_optimized). A tap hands the gift to
 * the picker's selection handler ([app.chat.GiftSelectHandler]).
 */
class GiftItemViewHolder(itemView: View, private val onSelect: (Any) -> Any) : RecyclerView.ViewHolder(itemView) {
    val cardView: View = itemView.findViewById(R.id.giftCard)
    val selectionFrame: View = itemView.findViewById(R.id.giftSelectionFrame)
    val iconView: ImageView = itemView.findViewById(R.id.giftIcon)
    val nameView: TextView = itemView.findViewById(R.id.giftName)
    val priceView: TextView = itemView.findViewById(R.id.giftPrice)
    val globalBadge: View = itemView.findViewById(R.id.giftGlobalBadge)
    val animationBadge: View = itemView.findViewById(R.id.giftAnimationBadge)

    /** The icon's decode size: the 56dp icon view in pixels. */
    val iconSizePx: Int = (56 * itemView.resources.displayMetrics.density).toInt()

    fun onItemClick(gift: GiftCatalogItemDto) {
        onSelect(gift)
    }

    /** A recycled holder stops its pulse, returns to scale 1 and drops its icon. */
    fun reset() {
        cardView.animate().cancel()
        selectionFrame.animate().cancel()
        cardView.scaleX = 1.0f
        cardView.scaleY = 1.0f
        selectionFrame.scaleX = 1.0f
        selectionFrame.scaleY = 1.0f
        Glide.with(iconView).clear(iconView)
        iconView.setImageDrawable(null)
    }
}
