package app.voucher

/** Where a reward voucher stands, from its server state (`VoucherItemDto.toPhase`). */
enum class VoucherPhase {
    SETUP,
    REUPLOAD,
    PREPARING,
    IN_REVIEW,
    REJECTED,
    EXPIRED,
    DONE,
}
