/*
 * Deletes the stored messages older than the row's timeMillis through ChatDatabase.getInstance.
 * runCatching catches any failure, so the caller sees none.
 */
package app.chat2

import app.chat.message.ChatRowItem
import com.solvifen.app.core.chatdb.ChatDatabase
import com.solvifen.app.feature.main.ChatMessagesActivity
import kotlinx.coroutines.CoroutineScope

class QueryChatDatabaseCoroutine(
    val activity: ChatMessagesActivity,
    val peer: ChatRowItem
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        scope.runCatching {
            ChatDatabase.getInstance(activity).chatCleaner().deleteOlderThan(peer.timeMillis)
        }
    }
}
