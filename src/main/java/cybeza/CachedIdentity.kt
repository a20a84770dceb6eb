package cybeza

import com.solvifen.app.core.network.model.LantaRenIdentityDto

/**
 * A cached room identity and the time it was fetched, in milliseconds.
 * fetchedAtMs comes from SystemClock.elapsedRealtime(), not wall-clock time, so ages ignore clock
 * changes.
 */
data class CachedIdentity(
    val identity: LantaRenIdentityDto,
    val fetchedAtMs: Long,
) {
    /**
     * The printed form uses the name "Entry", not the class name.
     */
    override fun toString(): String =
        "Entry(identity=$identity, fetchedAtMs=$fetchedAtMs)"
}
