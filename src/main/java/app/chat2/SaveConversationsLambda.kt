package app.chat2

import com.solvifen.app.core.network.model.C2CConversationSummaryDto

/**
 * Writes the fetched conversation summaries into the local chat database.
 */
internal class SaveConversationsLambda(
    private val owner: ChatListFragment,
    private val conversations: ArrayList<C2CConversationSummaryDto>
) {
    /**
     * Maps every summary before one persist call, so any failure leaves the batch unwritten and is
     * swallowed.
     */
    suspend operator fun invoke() {
        try {
            val syncer = owner.chatDatabase().chatSyncer()
            val list = conversations.map { ChatListFragment.toEntity(it) }
            syncer.persistMessages(list)
        } catch (t: Throwable) {
            // A failed cache write is ignored.
        }
    }
}
