/*
 * Holds one user's family rooms with an update timestamp in milliseconds.
 */
package app.family

import com.solvifen.app.core.network.model.LantaRenDto

internal data class Entry(
    val userId: Int,
    val familyId: Int,
    val rooms: List<LantaRenDto>,
    val updatedAtMs: Long,
)
