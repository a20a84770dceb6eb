package app.voucher

/**
 * A row of the rewards list (RewardsAdapter), with a stable string key for identifying it.
 */
sealed interface VoucherListItem {
    val key: String
}
