/*
 * Pairs a current-room DTO with the millisecond time it was fetched; only the internal variant
 * allows a null room.
 */
package app.network

import com.solvifen.app.core.network.model.UserCurrentLantaRenDto

data class Entry(
    val dto: UserCurrentLantaRenDto,
    val fetchedAtMs: Long
)

internal data class CurrentLantaRenEntry(
    val currentRoom: UserCurrentLantaRenDto?,
    val fetchedAtMs: Long
)
