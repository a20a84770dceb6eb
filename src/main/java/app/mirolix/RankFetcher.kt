/*
 * Fetches one ranking through the store's fetcher and caches it under "period:target";
 * non-cancellation failures are swallowed, leaving the cache unchanged.
 */
package app.mirolix

import kotlinx.coroutines.CancellationException

class RankFetcher(
    private val store: AgencyRankStore,
    private val period: String,
    private val target: String,
) {
    suspend fun run() {
        val key = "$period:$target"
        try {
            store.rankCache[key] = store.fetcher.invoke(period, target)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
        }
    }
}
