/*
 * Fills the owner's conversation list from the local database before anything else does. It reads
 * all rows on IO, converts them and marks unread flags on IO again, then submits them only while
 * the adapter is still empty. Any failure along the way leaves the list untouched.
 */
package app.chat2

import com.solvifen.app.R
import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ConversationLoader(
    private val owner: ChatListFragment,
) {
    suspend fun load() {
        try {
            val cached = withContext(Dispatchers.IO) {
                owner.chatDatabase().chatSyncer().getAll()
            }
            if (cached.isEmpty()) return

            val adapter = owner.adapter
            if (adapter.currentList.isNotEmpty()) {
                return
            }

            val cachedConversations = cached.map { owner.entityToSummary(it) }
            val prepared: List<C2CConversationSummaryDto> = withContext(Dispatchers.IO) {
                owner.markUnreadFlags(cachedConversations)
            }
            // This is rechecked after the second IO switch because the list may have been filled
            // meanwhile, and cached data never replaces a list that is already shown.
            if (adapter.currentList.isNotEmpty()) return
            adapter.submitList(prepared)
            owner.reportFirstContent("cache", prepared.size)
            owner.reportPeerIds(prepared.map { it.peer_user_id })
            if (prepared.isEmpty()) {
                owner.showLocalEmptyState(R.string.c2c_chat_empty)
            } else {
                owner.hideEmptyState()
            }
        } catch (_: Exception) {
            // ignore cache load failure
        }
    }
}
