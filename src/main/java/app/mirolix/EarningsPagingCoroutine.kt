/*
 * Loads the first page of host earnings for a range, fetches the summary alongside it, and writes
 * both into the state flow. A good page replaces the items, drops repeated ids and sets the cursor
 * for the next page. A failed page sets failed only if no items are held. The summary is awaited
 * after the page either way.
 */
package app.mirolix

import com.solvifen.app.core.network.model.HostEarningItemDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update

internal suspend fun HostEarningsViewModel.loadEarningsPage(range: HostRange) = coroutineScope {
        val start = range.startEpochSecond()
        val end = range.endEpochSecond()
        // 区间汇总与分页并发拉取。
        val summaryJob = async { fetchSummary(start, end) }
        try {
            // 首页：每页 30 条，不带游标。
            val page = api.getHostEarnings(30, start, end, null, null)
            nextCursor = if (page.hasMore) {
                val ts = page.nextCursorTs
                val id = page.nextCursorId
                // If hasMore is true but either cursor part is missing, no cursor is kept, so the
                // state shows no more pages.
                if (ts != null && id != null) EarningsCursor(ts, id) else null
            } else {
                null
            }
            stateFlow.update { current ->
                current.copy(
                    loading = false,
                    failed = false,
                    items = page.items.distinctBy(HostEarningItemDto::id),
                    hasMore = nextCursor != null,
                )
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            stateFlow.update { it.copy(loading = false, failed = it.items.isEmpty()) }
            // 刷新失败但已有旧数据：提示一次。
            if (stateFlow.value.items.isNotEmpty()) {
                refreshFailed.tryEmit(Unit)
            }
        }
        val fetched = summaryJob.await()
        // summary 只更新汇总；取不到时保留旧值。
        stateFlow.update { it.copy(summary = fetched ?: it.summary) }
    }
