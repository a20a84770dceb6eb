/*
 * Reads the conversation's pending outbox entries and its stored messages, returning them as a
 * pair for the caller to merge.
 */
package app.cytenia

import app.bootstrap.C2cMessageEntity
import app.bootstrap.C2COutboxEntity

// Loads the outbox entries and the stored messages of the conversation
class LoadMergeJob(
    private val repository: C2CMessageRepository,
    private val forceRefresh: Boolean,
) {
    suspend fun run(): Pair<List<C2COutboxEntity>, List<C2cMessageEntity>> {
        // The outbox list comes from this pruning call, which gets forceRefresh and runs before
        // the stored messages are read.
        val outbox = C2CMessageRepository.pruneStaleMessages(repository, forceRefresh)
        val state = repository.state
        val merged = state.chatDb
            .c2cMessageDao()
            .getMessages(state.peerUserId)
        return Pair(outbox, merged)
    }
}
