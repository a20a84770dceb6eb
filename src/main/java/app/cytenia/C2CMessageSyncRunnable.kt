/*
 * Loads one page before lastMessageId, fetching and converting it on the IO dispatcher. It then
 * applies the peer watermarks, merges the items, prunes stale ids below the cursor and renders.
 */
package app.cytenia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class C2CMessageSyncRunnable(
    private val repository: C2CMessageRepository,
    private val page: Int,
    private val lastMessageId: Long,
) {
    suspend fun run() {
        val state = repository.state
        try {
            val response =
                withContext(Dispatchers.IO) {
                    FetchMessagePageJob(repository, page, lastMessageId).run()
                }
            val items = response.items
            // A null or empty page marks that there is no more history.
            if (items.isNullOrEmpty()) {
                state.hasMoreHistory.set(false)
                return
            }
            withContext(Dispatchers.IO) {
                ConvertMessagesJob(repository, response).run(this)
            }
            state.applyPeerWatermarks(
                response.peer_last_read_message_id ?: 0L,
                response.peer_last_delivered_message_id ?: 0L
            )
            state.mergeServerMessages(items, page)
            repository.removeStaleCachedIds(items, lastMessageId)
            state.renderMessages()
        } catch (_: Exception) {
            state.lastLoadOlderBeforeMessageId.set(0L)
        } finally {
            state.loadOlderJob.set(null)
        }
    }
}
