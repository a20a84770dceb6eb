/*
 * Holds rewards stacked into one card.
 */
package app.voucher

import com.solvifen.app.core.network.model.RewardInboxItemDto

data class RewardCard(
    val items: List<RewardInboxItemDto>,
) {
    /**
     * Throws NoSuchElementException when items is empty.
     */
    val firstItem: RewardInboxItemDto get() = items.first()
}
