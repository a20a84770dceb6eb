/*
 * Removes the database messages keyed by the activity's peer id and the session id, and wraps
 * success or any caught throwable in a Result so the exception never reaches the caller.
 */
package app.chat2

import app.chat.message.ChatRowItem
import com.solvifen.app.core.chatdb.ChatDatabase
import com.solvifen.app.feature.main.ChatMessagesActivity

private class DeleteChatLambda(
    private val activity: ChatMessagesActivity,
    private val session: ChatRowItem
) {

    suspend operator fun invoke(): Result<Unit> {
        return try {
            val db = ChatDatabase.getInstance(activity)
            db.c2cMessageDao().deleteMessage(activity.peerId, session.id)
            Result.success(Unit)
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }
}
