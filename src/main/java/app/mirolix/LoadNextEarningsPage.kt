/*
 * Fetches the page of 30 earning rows after a cursor for a range, stores the following cursor, and
 * appends only unseen rows to stateFlow. A failure sets moreFailed and keeps the rows already
 * loaded.
 */
package app.mirolix

import app.network.HostEarningsApi
import com.solvifen.app.core.network.model.HostEarningItemDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update

/** Appends the next server page, de-duplicating earning rows by id. */
internal suspend fun HostEarningsViewModel.loadNextEarningsPage(range: HostRange, cursor: EarningsCursor) {
    try {
        val response = api.getHostEarnings(
            30,
            range.startEpochSecond(),
            range.endEpochSecond(),
            cursor.timestamp,
            cursor.id
        )
        // The next cursor is null when the server reports no more rows, lacks either cursor field,
        // or repeats the cursor sent, which ends paging instead of looping.
        nextCursor = response
            .takeIf { it.hasMore }
            ?.let { payload ->
                val next = payload.nextCursorTs?.let { timestamp ->
                    payload.nextCursorId?.let { id -> EarningsCursor(timestamp, id) }
                }
                next.takeIf { it != cursor }
            }
        stateFlow.update { current ->
            val seen = current.items.mapTo(HashSet(), HostEarningItemDto::id)
            // seen.add is false for ids already listed or repeated within this page, so those rows
            // are filtered out.
            val merged = response.items.filter { item -> seen.add(item.id) }
            current.copy(
                items = current.items + merged,
                hasMore = nextCursor != null,
                loadingMore = false
            )
        }
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (_: Exception) {
        stateFlow.update { current -> current.copy(loadingMore = false, moreFailed = true) }
    }
}
