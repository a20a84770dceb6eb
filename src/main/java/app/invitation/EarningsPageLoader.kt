/*
 * Fetches up to 20 earnings and writes them into the earnings list state: loading is flagged
 * first, a refresh starts from no cursor, otherwise the page after the stored cursor is appended.
 */
package app.invitation

import com.solvifen.app.core.network.model.InvitationEarningDto
import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

/** 加载收益明细的一页：refresh 时从头加载，否则按游标追加并按 id 去重；失败时标记错误。 */
internal suspend fun InvitationViewModel.loadEarningsPage(
    refresh: Boolean,
    hasSnapshot: Boolean,
) {
    val current = mutableState.value.earnings
    // An old error stays shown only when hasSnapshot is true and the list had already failed;
    // otherwise failed is cleared.
    mutableState.update {
        it.copy(
            earnings = current.copy(
                loading = true,
                failed = hasSnapshot && current.failed
            )
        )
    }
    try {
        val page = repository.loadEarnings(
            limit = 20,
            cursorCreatedAt = if (refresh) null else current.cursorTs,
            cursorId = if (refresh) null else current.cursorId
        )
        // Appending keeps the first copy per id, so held ids 1–20 plus page ids 20–39 give 39
        // items.
        val merged = if (refresh) {
            page.records
        } else {
            (current.items + page.records).distinctBy { earning -> (earning as InvitationEarningDto).id }
        }
        // More pages are offered only when the server says so and also sends a cursor timestamp.
        mutableState.update {
            it.copy(
                earnings = InvitationListState(
                    items = merged,
                    loaded = true,
                    hasMore = page.has_more && page.next_cursor_ts != null,
                    cursorTs = page.next_cursor_ts,
                    cursorId = page.next_cursor_id
                )
            )
        }
    } catch (exception: CancellationException) {
        throw exception
    } catch (_: Exception) {
        // On failure the held items and cursor stay; hasMore becomes true only if items exist.
        mutableState.update {
            it.copy(
                earnings = it.earnings.copy(
                    loading = false,
                    hasMore = it.earnings.items.isNotEmpty(),
                    failed = true
                )
            )
        }
    }
}
