package app.games.cache

import com.solvifen.app.feature.games.model.GamesAccessResponseDto

/**
 * Caché para acceso a juegos.
 */
data class CachedAccess(
    val value: GamesAccessResponseDto,
    val cachedAtMs: Long
)
