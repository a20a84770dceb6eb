package app.games.cache

import com.solvifen.app.feature.games.model.SudGameConfigDto

/**
 * Caché para configuración de proveedor SUD.
 */
data class CachedSudProviderConfig(
    val value: SudGameConfigDto,
    val cachedAtMs: Long
)
