/*
 * Pairs a cached games catalog with the time it was written.
 */
package app.entertainment.room

import com.solvifen.app.feature.games.model.GamesCatalogResponseDto

internal data class Entry(val createdAtMs: Long, val dto: GamesCatalogResponseDto)
