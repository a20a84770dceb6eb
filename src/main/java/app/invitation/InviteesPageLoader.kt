package app.invitation

import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

/** 加载邀请好友列表的一页：refresh 时从头加载，否则按游标追加并按绑定 id 与用户 id 去重；失败时标记错误。 */
internal suspend fun InvitationViewModel.loadInviteesPage(
    refresh: Boolean,
    hasSnapshot: Boolean,
) {
    val current = mutableState.value.friends
    mutableState.update {
        it.copy(
            friends = current.copy(
                loading = true,
                hasError = hasSnapshot && current.hasError
            )
        )
    }
    try {
        val page = repository.loadInvitees(
            limit = 20,
            cursorCreatedAt = if (refresh) null else current.nextCursorTs,
            cursorId = if (refresh) null else current.nextCursorId
        )
        // Friends are deduplicated on the binding id and user id pair, so one user under two
        // bindings stays twice.
        val merged = if (refresh) {
            page.records
        } else {
            (current.items + page.records).distinctBy { item ->
                item.binding_id to item.user_id
            }
        }
        mutableState.update {
            it.copy(
                friends = InvitationCollectionPageState(
                    items = merged,
                    hasMore = page.has_more && page.next_cursor_ts != null,
                    nextCursorTs = page.next_cursor_ts,
                    nextCursorId = page.next_cursor_id
                )
            )
        }
    } catch (exception: CancellationException) {
        // Cancellation is rethrown so a cancelled load never counts as a failure or sets the error
        // flag.
        throw exception
    } catch (_: Exception) {
        mutableState.update {
            it.copy(
                friends = it.friends.copy(
                    loading = false,
                    hasMore = it.friends.items.isNotEmpty(),
                    hasError = true
                )
            )
        }
    }
}
