package app.voice.room

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.solvifen.app.core.network.model.GiftCatalogItemDto

/**
 * Diff callback of the gift grid (GiftAdapter mode 0, which passes [kind] 2): two rows are the same
 * gift when their gift_id matches, and unchanged while the rows are equal.
 */
class GiftItemCallback(val kind: Int) : DiffUtil.ItemCallback<GiftCatalogItemDto>() {
    override fun areItemsTheSame(oldItem: GiftCatalogItemDto, newItem: GiftCatalogItemDto): Boolean =
        oldItem.gift_id == newItem.gift_id

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: GiftCatalogItemDto, newItem: GiftCatalogItemDto): Boolean =
        oldItem == newItem
}
