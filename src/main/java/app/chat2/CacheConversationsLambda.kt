package app.chat2

import com.solvifen.app.core.network.model.C2CConversationSummaryDto

/**
 * Writes the fetched conversation summaries into the local chat database.
 */
internal class CacheConversationsLambda(
    private val owner: ChatListFragment,
    private val conversations: List<C2CConversationSummaryDto>
) {

    /**
     * Persists the summaries as one batch; a failed write is swallowed so it never interrupts the
     * caller.
     */
    suspend operator fun invoke() {
        try {
            val syncer = owner.chatDatabase().chatSyncer()
            syncer.persistMessages(conversations.map { ChatListFragment.toEntity(it) })
        } catch (t: Throwable) {
            // A failed cache write is ignored.
        }
    }
}
