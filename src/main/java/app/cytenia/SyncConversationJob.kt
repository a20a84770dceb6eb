/*
 * Rebuilds the chat list for one conversation. It clears the shown items and loads outbox entries
 * and stored messages on the IO dispatcher. It then shows them, applies saved receipt times and
 * fetches from the network through the repository's retry helper. Cancellation is rethrown, and
 * any other failure shows a toast only when nothing is displayed.
 */
package app.cytenia

import android.content.Context
import android.widget.Toast
import app.chat.message.ChatReceiptHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Shows the stored messages of the conversation, then fetches new ones from the network
@Suppress("NestedBlockDepth", "SwallowedException")
class SyncConversationJob(
    private val repository: C2CMessageRepository,
    private val context: Context,
    private val conversationId: Int,
) {
    @Suppress("TooGenericExceptionCaught")
    suspend fun run() {
        val state = repository.state
        var renderedCached = false
        try {
            state.messageList.adapter.items.clear()
            state.storedMessages.holder.ids.clear()
            // The first run finds syncing false and loads with forceRefresh true; it sets the
            // flag, so later runs on this repository pass false.
            val isColdLoad = !repository.syncing
            repository.syncing = true
            val (outbox, entities) = withContext(Dispatchers.IO) {
                LoadMergeJob(repository, isColdLoad).run()
            }
            if (outbox.isNotEmpty()) {
                for (item in outbox) {
                    state.trackOutboxId.invoke(item.id)
                }
                state.messageList.adapter.items.addAll(outbox.map { state.outboxToItem.invoke(it, conversationId) })
            }
            if (entities.isNotEmpty()) {
                // Only the outbox items just added are in the list here, so a stored message with
                // the same id is skipped and shown once, though every stored id is still recorded
                // in the holder.
                val existingIds = HashSet<Long>()
                for (existing in state.messageList.adapter.items) {
                    existingIds.add(existing.messageId)
                }
                for (entity in entities) {
                    state.storedMessages.holder.ids.add(entity.id)
                }
                val mapped = entities
                    .asSequence()
                    .filter { !existingIds.contains(it.id) }
                    .map { repository.state.messageToItem.invoke(it, repository.state.peerUserId) }
                state.messageList.adapter.items.addAll(mapped.toList())
            }
            state.onCacheLoaded.invoke()
            val receiptPrefs = ChatReceiptHelper.getPreferences(context)
            val readKey =
                receiptPrefs.getLong(
                    ChatReceiptHelper.readKey(conversationId, state.peerUserId),
                    0L,
                )
            val deliveredKey =
                receiptPrefs.getLong(
                    ChatReceiptHelper.deliveredKey(conversationId, state.peerUserId),
                    0L,
                )
            // A stored time of 0 means none was saved, so receipts are applied when either time is
            // positive.
            if (readKey > 0L || deliveredKey > 0L) {
                state.applyReceiptTimes.invoke(readKey, deliveredKey)
            }
            // With cached items the loading indicator is hidden before the network fetch; with
            // none it stays shown during the fetch.
            val hasCached = state.messageList.adapter.items.isNotEmpty()
            state.hasMessages.set(hasCached)
            if (state.hasMessages.get()) {
                state.hideLoading.invoke()
            }
            state.updateConversation.invoke(conversationId, 0L)
            C2CMessageRepository.fetchWithRetry(repository, conversationId)
            state.updateConversation.invoke(conversationId, 0L)
            renderedCached = true
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (state.messageList.adapter.items.isEmpty()) {
                Toast.makeText(context, com.solvifen.app.R.string.c2c_messages_failed, Toast.LENGTH_SHORT).show()
            }
        } finally {
            // renderedCached turns true only after the fetch returns, so any exception, including
            // cancellation, hides the loading indicator here.
            if (!renderedCached) {
                state.hideLoading.invoke()
            }
        }
    }
}
