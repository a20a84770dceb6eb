package app.voice.room

import com.solvifen.app.core.network.model.GiftCatalogItemDto
import java.util.Locale

/*
 * GiftPanelHandler's kinds 1 and the else arm, of another version (kept out of the build, under its
 * own name so the two never meet): no file in the tree builds these kinds, and they read classes or members
 * that this version does not hold.
 */
/**
 * Gift sheet behavior handlers (lambda/listener callbacks).
 */
internal class GiftPanelHandler2(
    private val owner: GiftBottomSheet,
    private val type: Int
) : (Any?) -> Any? {
    /**
     * The type fixes what p1 must be: 0 a SeatTargetUi, 1 and 2 a GiftType, 3 an Int, anything
     * else a GiftCatalogItemDto; a mismatch throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any = when (type) {
        1 -> {
            val tab = p1 as GiftType
            when (tab) {
                // Only the ORDINARY tab depends on giftTabVisible; every other tab is always shown.
                GiftType.ORDINARY -> owner.giftTabVisible
                else -> true
            }
        }

        else -> {
            val g = p1 as GiftCatalogItemDto
            owner.selectedGift = g

            // Sync adapter states
            val newId = g.gift_id
            val stat = owner.giftAdapter
            val old = stat.pending
            // Nothing is rebound when the same gift is picked again; otherwise both the old and
            // new rows are redrawn, and a gift not in the list (position -1) is skipped.
            if (old == null || old != newId) {
                stat.pending = newId
                stat.state = newId
                val oldPos = old?.let { stat.findPositionOfGift(it) } ?: -1
                val newPos = stat.findPositionOfGift(newId)
                if (oldPos >= 0) stat.notifyItemChanged(oldPos)
                if (newPos >= 0) stat.notifyItemChanged(newPos)
            }

            owner.scrollPosition = 0
            owner.refreshGiftList()
            owner.refreshPriceLabel()
            owner.onGiftSelected(g)
        }
    }
}
