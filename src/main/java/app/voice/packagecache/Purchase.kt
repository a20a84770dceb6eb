package app.voice.packagecache

/**
 * Native shape of a successful purchase: the backend-issued
 * [purchaseId] plus the diamond balance after the purchase.
 */
data class Purchase(
    val purchaseId: Int,
    val diamondsAfter: Int?
)
