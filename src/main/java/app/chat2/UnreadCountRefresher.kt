/*
 * Syncs one page of the given conversation through the message repository, doing nothing for a
 * null id and ignoring failures.
 */
package app.chat2

import com.solvifen.app.feature.main.ChatMessagesActivity

class UnreadCountRefresher(
    private val activity: ChatMessagesActivity,
    private val conversationId: Int?,
) {
    suspend fun refresh() {
        runCatching {
            val id = conversationId ?: return
            activity.messageRepoLazy.value.syncPage(id)
        }
    }
}
