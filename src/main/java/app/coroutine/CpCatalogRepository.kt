/*
 * Loads the catalog over the network and turns each transfer object into a CpCatalogItemModel,
 * keeping the server's order. fetchCatalogItems must be called from a coroutine and catches
 * nothing, so any failure of the API call reaches the caller.
 */
package app.coroutine

import android.content.Context
import app.network.ApiClient
import app.network.CpApi
import app.util3.AppUtils
import com.solvifen.app.core.network.model.CpCatalogItemDto

class CpCatalogRepository(context: Context) {
    internal val api: CpApi = ApiClient.getRetrofit(context).create(CpApi::class.java)

    suspend fun fetchCatalogItems(): List<CpCatalogItemModel> {
        val body = api.getCpCatalog()
        return body.items.map { it.toModel() }
    }

    private fun CpCatalogItemDto.toModel(): CpCatalogItemModel {
        // Uses the normalized URL when normalizeMediaUrl gives one, or else the raw value, and an
        // empty string if that is also null.
        val resolvedImageUrl = AppUtils.normalizeMediaUrl(image_url) ?: image_url.orEmpty()
        val resolvedIconUrl = AppUtils.normalizeMediaUrl(icon_url) ?: icon_url.orEmpty()
        return CpCatalogItemModel(
            catalogId = catalog_id,
            code = code,
            relationshipType = relationship_type,
            title = title,
            description = description,
            priceDiamonds = price_diamonds,
            imageUrl = resolvedImageUrl,
            iconUrl = resolvedIconUrl,
            isShop = is_shop,
            isActive = status,
            lifetimeLimit = lifetime_limit,
            ownedInventoryCount = owned_inventory_count,
            ownedPendingCount = owned_pending_count,
            ownedActiveCount = owned_active_count,
            canPurchase = can_purchase,
            nextAction = next_action,
            inventoryCardId = inventory_card_id,
        )
    }
}
