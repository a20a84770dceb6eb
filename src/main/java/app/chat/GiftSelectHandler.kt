package app.chat

import com.solvifen.app.core.network.model.GiftCatalogItemDto

/** Selection callback of [GiftPickerSheet]: kind 0 selects a gift type, any other kind selects a gift. */
class GiftSelectHandler(
    @JvmField val owner: GiftPickerSheet,
    @JvmField val kind: Int,
) : (Any) -> Any {
    /**
     * p1 is cast without a check, so a kind-0 handler must receive an EmojiItemDto and any other
     * kind a GiftCatalogItemDto.
     */
    override fun invoke(p1: Any): Any = when (kind) {
        0 -> {
            val type = p1 as EmojiItemDto
            owner.selectedType = type.type
            val typeId = type.type
            val category = owner.categoriesAdapter
            val previous = category.selectedValue as Int?
            if (previous != typeId) {
                category.selectedValue = typeId
                // Both the old and the new id are notified, so the old row redraws as unselected.
                // previous is null on the first selection.
                category.notifyCategoryChanged(previous)
                category.notifyCategoryChanged(typeId)
            }
            // Runs even when the same type is picked again, so the gift list is filtered again
            // every time.
            owner.filterGifts()
            Unit
        }
        else -> {
            val gift = p1 as GiftCatalogItemDto
            owner.selectedGift = gift
            val giftId = gift.gift_id
            val gifts = owner.giftsAdapter
            val previous = gifts.selectedValue as Int?
            if (previous != giftId) {
                gifts.selectedValue = giftId
                gifts.notifyGiftChanged(previous)
                // Unlike the type branch, picking a gift does not filter or send anything.
                gifts.notifyGiftChanged(giftId)
            }
            Unit
        }
    }
}
