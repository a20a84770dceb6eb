/*
 * Keeps the peer chat's in-memory message list in step with server pages. syncPage fetches one
 * page and maps it on the IO dispatcher. It then applies the peer read and delivered watermarks,
 * merges the page and prunes cached ids the server no longer returns before rendering.
 * C2CMessageSyncRunnable also calls removeStaleCachedIds, passing a cursor. pruneStaleMessages
 * filters the outbox on its own.
 */
package app.cytenia

import app.bootstrap.C2COutboxEntity
import com.solvifen.app.core.network.model.C2CMessageItemDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class C2CMessageRepository(
    val state: ChatDetailDeps
) {
    var syncing = false

    /**
     * Returns the peer's outbox unchanged unless onLogin is set. On login, entries with status 1,
     * or non-type-1 entries at least 35,000 ms old, are deleted by tempId and only the rest are
     * returned. For example, a type-2 entry created 40,000 ms ago is deleted, while a type-1 entry
     * of the same age is kept unless its status is 1.
     */
    suspend fun pruneStaleMessages(onLogin: Boolean): List<C2COutboxEntity> {
        val cleaner = state.chatDb.chatCleaner()
        val pending = cleaner.loadOutbox(state.peerUserId)
        if (!onLogin) {
            return pending
        }
        val now = System.currentTimeMillis()
        val keep = ArrayList<C2COutboxEntity>()
        val stale = ArrayList<C2COutboxEntity>()
        pending.forEach { message ->
            if (message.status == 1 || (message.messageType != 1 && now - message.createdAt >= 35_000)) {
                stale.add(message)
            } else {
                keep.add(message)
            }
        }
        // A failed delete is ignored so the remaining entries are still processed.
        stale.forEach { runCatching { cleaner.deleteOlderThan(it.tempId) } }
        return keep
    }

    suspend fun syncPage(page: Int) {
        val hasCachedMessages = state.localMessages.activity.messages.isNotEmpty()
        // The page size of 50 here matches the 50-item threshold used below to decide whether a
        // page is full.
        val response = state.chatApi.getCyteNia(state.peerUserId, page, 50, null)
        withContext(Dispatchers.IO) {
            MapMessagesJob(this@C2CMessageRepository, response).run()
        }
        state.applyPeerWatermarks(
            response.peer_last_read_message_id ?: 0L,
            response.peer_last_delivered_message_id ?: 0L
        )
        val fetched = response.items
        val ids = fetched.map { it.message_id }
        val newestId = ids.lastOrNull()
        val cachedIds = state.seenServerMessageIds.activity.messageIds
        // When a full page arrives and every cached server id is below the last fetched id, the
        // whole cached set is dropped. For example, cached ids 10..20 against a 50-item page
        // ending at 500 are all cleared. Otherwise nothing is removed here.
        val toRemove =
            if (
                ids.size >= 50 &&
                newestId != null &&
                cachedIds.isNotEmpty() &&
                cachedIds.all { it < newestId }
            ) {
                HashSet(cachedIds)
            } else {
                emptySet()
            }
        // Dropping the cache also reopens history paging and resets the before-message cursor to
        // 0.
        if (toRemove.isNotEmpty()) {
            state.localMessages.activity.messages.removeAll { toRemove.contains(it.id) }
            cachedIds.removeAll(toRemove)
            state.hasMoreHistory.set(true)
            state.lastLoadOlderBeforeMessageId.set(0L)
        }
        state.mergeServerMessages(fetched, page)
        // Pruning runs after the merge with no cursor, so its range ends at the highest fetched
        // id.
        removeStaleCachedIds(fetched, null)
        // hasInitialMessages is set only when the list goes from empty before the sync to
        // non-empty after it.
        if (!hasCachedMessages && state.localMessages.activity.messages.isNotEmpty()) {
            state.hasInitialMessages.set(true)
        }
        state.renderMessages()
    }

    /**
     * Runs syncPage up to 3 times, waiting 400 ms and then 800 ms between attempts. The third
     * failure propagates to the caller.
     */
    private suspend fun fetchWithRetry(page: Int) {
        var attempt = 1
        while (true) {
            try {
                syncPage(page)
                return
            } catch (error: Exception) {
                // Cancellation is rethrown at once rather than retried, so the coroutine stays
                // cancellable.
                if (error is CancellationException) throw error
                if (attempt >= 3) throw error
                // Linear backoff between attempts.
                delay(attempt * 400L)
                attempt += 1
            }
        }
    }

    /**
     * Removes local messages whose ids are known server ids inside the fetched range but missing
     * from the fetched page. It then deletes them in chunks on the IO dispatcher.
     */
    suspend fun removeStaleCachedIds(
        fetched: List<C2CMessageItemDto>,
        beforeMessageId: Long?
    ) {
        val serverIds = fetched.map { it.message_id }.toHashSet()
        // With a cursor the range ends just below it, otherwise at the highest fetched id; an empty
        // fetch removes nothing.
        val upperInclusive = beforeMessageId?.minus(1L) ?: (serverIds.maxOrNull() ?: return)
        // A short page reached the oldest history, so the range extends down to 0; a full page
        // stops at the lowest fetched id.
        val lowerInclusive = if (fetched.size < 50) {
            0L
        } else {
            serverIds.minOrNull() ?: return
        }
        val cachedIds = state.seenServerMessageIds.activity.messageIds
        val localMessages = state.localMessages.activity.messages
        val toRemove = HashSet<Long>()
        // For example, a full page with ids 100..149 and no cursor removes a cached id 120 that
        // the page no longer contains. Ids outside 100..149 are left alone.
        localMessages.forEach { message ->
            val messageId = message.id
            if (
                messageId in cachedIds &&
                messageId >= lowerInclusive &&
                messageId <= upperInclusive &&
                messageId !in serverIds
            ) {
                toRemove.add(messageId)
            }
        }
        if (toRemove.isNotEmpty()) {
            localMessages.removeAll { toRemove.contains(it.id) }
            cachedIds.removeAll(toRemove)
            withContext(Dispatchers.IO) {
                ChunkedDeleteJob(toRemove, this@C2CMessageRepository).run(this)
            }
        }
    }

}
