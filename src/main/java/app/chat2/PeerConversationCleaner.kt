package app.chat2

import android.content.Context
import android.content.SharedPreferences
import app.actions.IdPairCallback
import app.chatdata.ChatPreferences
import app.chatdata.ChatTask
import app.executor.BackgroundExecutor
import com.solvifen.app.core.network.model.C2CConversationSummaryDto

/**
 * Local cleanup after a conversation with a peer has been deleted:
 *
 *   1. Removes the peer from the chat-list cache.
 *   2. Removes the cached c2c messages of that peer.
 *   3. Hands a preferences update for the conversation to the background
 *      executor.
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

        // 3) Queue the preferences update on the background executor.
        return runCatching {
            val preferences: SharedPreferences =
                ChatPreferences.ALT_INSTANCE.getPreferences(context)
            // Only the hand-off is covered by runCatching; an error inside the queued task happens
            // later and is not part of the returned Result.
            BackgroundExecutor.execute(
                ChatTask(preferences, 16, IdPairCallback(conversationId, conversation.peer_user_id, 3)),
            )
        }
    }
}
