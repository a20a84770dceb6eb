/*
 * Holds one catalog entry as the app uses it, combining its shop listing data with the caller's
 * ownership counts and purchase state.
 */
package app.coroutine

data class CpCatalogItemModel(
    val catalogId: Int,
    val code: String,
    val relationshipType: String,
    val title: String,
    val description: String,
    val priceDiamonds: Int,
    val imageUrl: String,
    val iconUrl: String,
    val isShop: Boolean,
    val isActive: Boolean,
    val lifetimeLimit: Int,
    val ownedInventoryCount: Int,
    val ownedPendingCount: Int,
    val ownedActiveCount: Int,
    val canPurchase: Boolean,
    val nextAction: String,
    val inventoryCardId: Int?,
)
