package app.games.cache

import com.solvifen.app.feature.games.model.GamesCatalogResponseDto

/**
 * Caché para catálogo de juegos.
 */
data class CachedCatalog(
    val value: GamesCatalogResponseDto,
    val cachedAtMs: Long
)
