/*
 * Deletes the locally stored messages for the activity's peer and the given session id. Any
 * throwable from getting the database or deleting is returned as Result.failure instead of
 * propagating.
 */
package app.chat2

import app.chat.message.ChatRowItem
import com.solvifen.app.core.chatdb.ChatDatabase
import com.solvifen.app.feature.main.ChatMessagesActivity

internal class ClearChatLambda(private val activity: ChatMessagesActivity, private val session: ChatRowItem) {
    suspend operator fun invoke(): Result<Unit> {
        try {
            val db = ChatDatabase.getInstance(activity)
            db.c2cMessageDao().deleteMessage(activity.peerId, session.id)
            return Result.success(Unit)
        } catch (t: Throwable) {
            return Result.failure(t)
        }
    }
}
