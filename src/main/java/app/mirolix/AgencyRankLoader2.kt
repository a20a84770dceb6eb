/*
 * Fetches rank data for the request's system and period, caches it and publishes it into the
 * store's state flow, then calls onRankLoaded. Any failure other than cancellation falls through
 * to a block that updates loading and failure flags. That block is skipped when the load was
 * forced and notifyOnEmpty is false, which leaves the state as it was.
 */
package app.mirolix

import com.solvifen.app.core.network.model.AgencyRankResponseDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class AgencyRankLoader2(
    val owner: AgencyRankStore,
    val request: AgencyRankState,
    val forced: Boolean,
    val notifyOnEmpty: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val store = owner
        val state = request
        try {
            // If the fetcher returns another type, the cast throws ClassCastException, which the
            // generic catch turns into a failure.
            val payload = store.fetcher(state.system, state.period) as AgencyRankResponseDto
            val cache = store.rankCache
            // Joins system and period with a colon, so a later load of the same pair overwrites
            // this entry.
            val cacheKey = "${state.system}:${state.period}"
            cache[cacheKey] = payload
            // The first copy clears all four flags and the second fills in the data fields; update
            // retries on concurrent changes, so other writes to the flow are not lost.
            store.state.update { s ->
                s.copy(loading = false, failed = false, refreshing = false, stale = false).copy(
                    info = payload.period,
                    items = payload.items,
                    mine = payload.mine
                )
            }
            store.onRankLoaded(state.system, state.period)
            return
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the scope is not handled as a failed load.
            throw e
        } catch (e: Exception) {
            // fall through to failure branch
        }

        if (!forced || notifyOnEmpty) {
            store.state.update { s ->
                if (s.stale) {
                    s.copy(
                        loading = false,
                        failed = true,
                        refreshing = false,
                        stale = false,
                        info = null,
                        items = emptyList(),
                        mine = null
                    )
                } else {
                    // Fresh data is kept, and the screen is marked failed only when there are no
                    // items to show.
                    s.copy(
                        loading = false,
                        failed = s.items.isEmpty(),
                        refreshing = false
                    )
                }
            }
            if (notifyOnEmpty) {
                // The event fires only when earlier items are still on screen; tryEmit does not
                // suspend.
                val hasItems = store.state.value.items.isNotEmpty()
                if (hasItems) {
                    store.eventsFlow.tryEmit(Unit)
                }
            }
        }
    }
}
