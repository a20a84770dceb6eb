package app.chat2

import android.content.Context
import android.content.SharedPreferences
import com.solvifen.app.core.network.model.C2CConversationSummaryDto

/**
 * Local cleanup after a conversation with a peer has been deleted:
 *
 *   1. Removes the peer from the chat-list cache.
 *   2. Removes the cached c2c messages of that peer.
 *   3. Drops the peer's saved scroll entry from the chat preferences.
 *
 * Each step is wrapped in its own `runCatching` so a failure in one step
 * doesn't prevent the others from running.
 */
internal object PeerConversationCleaner {

    /**
     * Always returns the outcome of step 3 only; failures in steps 1 and 2 are swallowed by their
     * own runCatching and never reach the caller.
     */
    suspend fun clean(
        conversationId: Int,
        context: Context,
        conversation: C2CConversationSummaryDto,
        fragment: ChatListFragment,
    ): Result<Unit> {
        // 1) Remove from chat-list cache.
        runCatching {
            // The database is fetched again inside each block, so a failure to obtain it in step 1
            // does not stop step 2 from trying.
            val database = fragment.chatDatabase()
            database.chatSyncer().deleteChatListCacheEntry(conversation.peer_user_id)
        }

        // 2) Remove cached c2c messages for this peer.
        runCatching {
            val database = fragment.chatDatabase()
            database.c2cMessageDao().deleteForPeer(conversation.peer_user_id)
        }

        // 3) Drop the peer's entry from the scroll-state preferences (the store's second file);
        // apply() writes it in the background.
        return runCatching {
            val preferences: SharedPreferences =
                ChatStateStore.SCROLL_STATE.getPrefs(context)
            // Only the hand-off is covered by runCatching; an error in the background write happens
            // later and is not part of the returned Result.
            preferences.edit().remove(ChatStateStore.peerScrollKey(context, conversation.peer_user_id)).apply()
        }
    }
}
