package cybeza

import com.solvifen.app.core.network.model.LantaRenIdentityDto

/**
 * fetchedAtMs comes from SystemClock.elapsedRealtime(), not wall-clock time, so ages ignore clock
 * changes.
 */
internal data class CachedIdentity(
    val identity: LantaRenIdentityDto,
    val fetchedAtMs: Long
)
