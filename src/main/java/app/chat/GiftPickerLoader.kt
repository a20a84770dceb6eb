/*
 * Fetches the gift picker's data in one sequential pass: the catalog, the gift types, the quantity
 * presets and, optionally, the diamond balance.
 */
package app.chat

import com.solvifen.app.core.network.model.GiftCatalogItemDto
import com.solvifen.app.core.network.model.GiftQuantityPresetDto
import com.solvifen.app.core.network.model.GiftTypeDto

internal suspend fun loadGiftPicker(count: Int): Triple<List<GiftCatalogItemDto>, Pair<List<GiftTypeDto>, List<GiftQuantityPresetDto>>, Int?> {
    // Only the catalog is required; an exception here reaches the caller.
    val catalog = app.network.ApiClient.giftApi.value.getGiftCatalog()
    val types = runCatching { app.network.ApiClient.lantaRenApi().getGiftTypes() }.getOrDefault(emptyList())
    val presets = runCatching { app.network.ApiClient.lantaRenApi().getGiftQuantityPresets() }.getOrDefault(emptyList())
    // With count 0 or less the balance request is skipped and null is returned, as it is on
    // failure.
    val dia = if (count > 0) runCatching { app.network.ApiClient.lantaRenApi().getWalletBalance(count).diamonds }.getOrNull() else null
    return Triple(catalog, Pair(types, presets), dia)
}
