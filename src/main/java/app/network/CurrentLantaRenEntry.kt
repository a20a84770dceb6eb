package app.network

import com.solvifen.app.core.network.model.UserCurrentLantaRenDto

/**
 * Stores the DTO together with fetchedAtMs, the milliseconds value of when it was fetched.
 */
data class Entry(
    val dto: UserCurrentLantaRenDto,
    val fetchedAtMs: Long
)
