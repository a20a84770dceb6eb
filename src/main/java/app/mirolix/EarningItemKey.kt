/*
 * Earning row keyed by item id, so a position change alone keeps the key.
 */
package app.mirolix

import com.solvifen.app.core.network.model.HostEarningItemDto

data class EarningItemKey(val item: HostEarningItemDto, val position: ItemPosition) : ListState {
    override val key = "earning:${item.id}"

    override fun toString(): String = "Earning(item=$item, pos=$position)"
}
