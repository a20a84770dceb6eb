/*
 * Fetches up to 20 invitees and writes them into the friends list state: loading is flagged first,
 * then the list is replaced on refresh or extended from the stored cursor, and errors set the
 * failed flag.
 */
package app.invitation

import com.solvifen.app.core.network.model.InvitationInviteeDto
import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

/** 加载邀请好友列表的一页：refresh 时从头加载，否则按游标追加并按绑定 id 与用户 id 去重；失败时标记错误。 */
internal suspend fun InvitationViewModel.loadInviteesPage(
    refresh: Boolean,
    hasSnapshot: Boolean,
) {
    val current = mutableState.value.friends
    // failed survives this loading step only with hasSnapshot and a prior failure.
    mutableState.update {
        it.copy(
            friends = current.copy(
                loading = true,
                failed = hasSnapshot && current.failed
            )
        )
    }
    try {
        val page = repository.loadInvitees(
            limit = 20,
            cursorCreatedAt = if (refresh) null else current.cursorTs,
            cursorId = if (refresh) null else current.cursorId
        )
        // Duplicates match on binding id and user id together, so one user under two bindings
        // stays twice, and the first copy wins.
        val merged = if (refresh) {
            page.records
        } else {
            (current.items + page.records).distinctBy { item ->
                (item as InvitationInviteeDto).binding_id to item.user_id
            }
        }
        mutableState.update {
            it.copy(
                friends = InvitationListState(
                    items = merged,
                    loaded = true,
                    hasMore = page.has_more && page.next_cursor_ts != null,
                    cursorTs = page.next_cursor_ts,
                    cursorId = page.next_cursor_id
                )
            )
        }
    } catch (exception: CancellationException) {
        // Cancellation is rethrown so the next handler does not record it as a load failure.
        throw exception
    } catch (_: Exception) {
        // Failure keeps the loaded items and cursor unchanged.
        mutableState.update {
            it.copy(
                friends = it.friends.copy(
                    loading = false,
                    hasMore = it.friends.items.isNotEmpty(),
                    failed = true
                )
            )
        }
    }
}
