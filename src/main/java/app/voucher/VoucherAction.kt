package app.voucher

/**
 * What the button of a management row does (RewardsCenterFlowCollector picks it from the voucher's
 * kind and phase; RewardsAdapter words the button by the ordinal, and NONE shows none).
 */
enum class VoucherAction {
    PICK_ID,
    UPLOAD_BACKGROUND,
    OPEN_BACKGROUND,
    UPLOAD_PICTURE,
    PREVIEW_BANNER,
    NONE,
}
