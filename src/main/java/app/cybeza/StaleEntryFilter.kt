/*
 * A predicate for removeAll that marks a token stale when its completion is done or when its age
 * at the captured now reaches the TTL.
 */
package app.cybeza

class StaleEntryFilter(
    private val now: Long,
    private val cache: MutableMap<PendingLeaveKey, PendingLeaveToken>,
) : (MutableMap.MutableEntry<PendingLeaveKey, PendingLeaveToken>) -> Boolean {
    override fun invoke(entry: MutableMap.MutableEntry<PendingLeaveKey, PendingLeaveToken>): Boolean {
        val value = entry.value
        // For example, startedAtMs 1000 and now 11000 give 10000, which is ≥ 10000, so the token
        // is stale.
        return value.completion.isCompleted ||
            now - value.startedAtMs >= PreflightCache.PREFETCH_TOKEN_TTL_MS
    }
}
