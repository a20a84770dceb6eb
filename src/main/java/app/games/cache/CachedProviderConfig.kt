package app.games.cache

import com.solvifen.app.feature.games.model.GamesProviderConfigResponseDto

/**
 * Caché para configuración de proveedor.
 */
data class CachedProviderConfig(
    val value: GamesProviderConfigResponseDto,
    val cachedAtMs: Long
)
