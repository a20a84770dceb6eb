package app.chat2

import android.content.Context
import app.realtime.ChatRealtime
import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import com.solvifen.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network.ApiClient

/**
 * Deletes a conversation and re-renders the conversation list:
 *
 *  1. Calls the API, then runs [PeerConversationCleaner] on [Dispatchers.IO].
 *  2. Submits the current list without the row matching
 *     [conversation.conversation_id] to the adapter.
 *  3. Subtracts that conversation's unread count from
 *     [ChatListFragment.scrollState] (clamped to ≥ 0), then mirrors the
 *     counts into [ChatRealtime.updateCounts] and the bottom-nav badge on
 *     the host activity.
 *  4. Shows the empty state or hides it based on the remaining list.
 *
 * Any [Exception] ends the update without further handling.
 */
object ConversationListRefresher {
    suspend fun refresh(
        conversationId: Int,
        context: Context,
        conversation: C2CConversationSummaryDto,
        fragment: ChatListFragment,
    ) {
        try {
            // The server delete runs first; if it throws, nothing local is touched and the list
            // stays as it was.
            ApiClient.conversationApi().deleteConversation(conversation.peer_user_id, conversationId)

            // Cache cleanup is moved to IO; its Result is discarded, so cleanup failures never
            // stop the list update.
            withContext(Dispatchers.IO) {
                PeerConversationCleaner.clean(conversationId, context, conversation, fragment)
            }

            val adapter = fragment.adapter
            val currentList = adapter.currentList
            // Every row with a matching conversation_id is dropped, including duplicates.
            val removed = currentList.filter {
                it.conversation_id != conversation.conversation_id
            }
            adapter.submitList(removed)

            // Unread counts come from the list before filtering; null and negative counts add 0,
            // e.g. rows with 3 and -2 shed 3.
            val unreadToShed = currentList
                .filter { it.conversation_id == conversation.conversation_id }
                .sumOf { (it.unread_count ?: 0).coerceAtLeast(0) }

            // Clamped so a stale total, e.g. 2 minus 5, shows 0 instead of a negative count.
            fragment.scrollState = (fragment.scrollState - unreadToShed).coerceAtLeast(0)

            ChatRealtime.updateCounts(
                fragment.scrollState,
                fragment.pageSize,
                (fragment.scrollState + fragment.pageSize).coerceAtLeast(0),
            )

            (fragment.activity as? MainActivity)?.bottomNavigation?.setBadge(2131363658, (fragment.scrollState + fragment.pageSize).coerceAtLeast(0))

            // Decided from the filtered list, not from adapter.currentList, which may not reflect
            // submitList yet.
            if (removed.isEmpty()) {
                fragment.showLocalEmptyState(2131886521)
            } else {
                fragment.hideEmptyState()
            }
        } catch (cause: Exception) {
            // Failures are ignored; the list stays as far as it got.
        }
    }
}
