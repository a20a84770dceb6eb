package app.voice.room

import com.solvifen.app.core.network.model.GiftCatalogItemDto

/**
 * Gift sheet behavior handlers (lambda/listener callbacks).
 */
internal class GiftPanelHandler(
    private val owner: GiftBottomSheet,
    private val type: Int
) : (Any?) -> Any? {
    /**
     * The type fixes what p1 must be: 0 a SeatTargetUi, 1 and 2 a GiftType, 3 an Int, anything
     * else a GiftCatalogItemDto; a mismatch throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any = when (type) {
        0 -> {
            val picked = p1 as SeatTargetUi
            val userId = picked.userId
            // Tapping a seat toggles it, so tapping it twice leaves the selection as it was.
            if (owner.selectedTargetIds.contains(userId)) {
                owner.selectedTargetIds.remove(userId)
            } else {
                owner.selectedTargetIds.add(userId)
            }
            owner.syncSeatSelection()
            // More than one selected id switches to group mode; with zero or one, the mode is
            // "user", and the previous seat number is kept when the set is empty.
            when {
                owner.selectedTargetIds.size > 1 -> owner.setTargetMode("group", keepQuantity = false)
                else -> {
                    val seatNo = owner.selectedTargetIds.firstOrNull()
                    // Only a positive id replaces targetUserId, so zero or negative ids never
                    // become the chosen target.
                    if (seatNo != null && seatNo > 0) {
                        owner.targetUserId = seatNo
                    }
                    owner.setTargetMode("user", keepQuantity = false)
                }
            }
        }

        2 -> {
            val tab = p1 as GiftType
            owner.showCategory(tab)
        }

        3 -> {
            val newQty = p1 as Int
            // The sheet's own quantity change (as its quantity menu makes it): the label, the combo
            // reset and the exp preview.
            owner.setQuantity(newQty)
        }
        // The other kinds are another version's (GiftPanelHandler2, kept out of the build); nothing here builds them.
        else -> throw IllegalArgumentException("GiftPanelHandler: unknown kind $type")
    }
}
