/*
 * Turns one message into a conversation row and stores it through the chat database DAO; any
 * exception comes back as a failed Result.
 */
package app.chat2

import com.solvifen.app.core.chatdb.ChatDatabase
import com.solvifen.app.core.network.model.C2CMessageItemDto
import com.solvifen.app.feature.main.ChatMessagesActivity
import kotlinx.coroutines.CoroutineScope

class MessageSaver(
    private val coroutineScope: CoroutineScope,
    private val activity: ChatMessagesActivity,
    private val message: C2CMessageItemDto,
) {
    suspend fun run(): Result<Unit> = runCatching {
        val dao =
            ChatDatabase.getInstance(activity).c2cMessageDao()
        // The peer id is taken from the activity at call time.
        val conversation = activity.toChatItem(message, activity.peerUserId)
        dao.updateConversations(listOf(conversation))
    }
}
