/*
 * Shows one RewardCard as a list entry.
 */
package app.voucher

data class RewardAction(val card: RewardCard) : VoucherListItem {
    /**
     * The key comes from first(), so an empty card throws.
     */
    override val key: String get() = "reward:${card.firstItem.id}"

    override fun toString(): String = "Reward(card=$card)"
}
