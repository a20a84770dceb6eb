package app.obvotor

/**
 * One custom-background credit the user bought (the server's ObvoTorCreditItemDto, and the cached
 * copy PurchaseRecordsSaveBlock writes and ArchiveMappers kind 8 reads back).
 */
data class PurchaseRecord(
    @JvmField val purchaseId: Int,
    @JvmField val roomId: Int,
    @JvmField val hostUserId: Int,
    @JvmField val kind: Int,
    @JvmField val days: Int,
    @JvmField val priceDiamonds: Int,
    @JvmField val createdAt: Int,
)
