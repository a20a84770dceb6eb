package app.chat2

import com.solvifen.app.R
import com.solvifen.app.core.network.model.C2CConversationSummaryDto

class PeerConversationRemover(
    private val peerUserId: Int,
    private val owner: ChatListFragment,
) {
    suspend fun run() {
        val adapter = owner.adapter ?: return
        val current: List<C2CConversationSummaryDto> = adapter.currentList
        val removed = current.firstOrNull { it.peer_user_id == peerUserId } ?: return
        // Removes only the first conversation matching the peer.
        val updated = current - removed
        adapter.submitList(updated)
        owner.persistSummaries(updated)
        // Subtracts that conversation's unread count, treating null as zero and never going below
        // zero.
        owner.scrollState = (owner.scrollState - (removed.unread_count ?: 0)).coerceAtLeast(0)
        if (updated.isEmpty()) {
            owner.showLocalEmptyState(R.string.no_chat_messages_yet)
        } else {
            owner.hideEmptyState()
        }
    }
}
