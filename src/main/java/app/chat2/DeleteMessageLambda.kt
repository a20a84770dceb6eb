/*
 * Runs a for-everyone message delete through the chat API, then clears the session's local traces
 * so the message list reloads from fresh data.
 */
package app.chat2

import android.widget.Toast
import app.chat.message.ChatRowItem
import app.realtime.LastSeenTracker
import com.solvifen.app.core.network.model.DeleteC2CMessageRequestDto
import com.solvifen.app.feature.main.ChatMessagesActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteMessageLambda(
    private val activity: ChatMessagesActivity,
    private val session: ChatRowItem,
    private val messageId: Int
) {
    /**
     * Deletes the message for everyone on the server, then updates local state; any exception
     * other than cancellation, including a server failure, only shows a toast.
     */
    suspend operator fun invoke() {
        try {
            activity.chatApi().deleteC2CMessage(
                activity.peerId,
                session.id,
                messageId,
                DeleteC2CMessageRequestDto("everyone")
            )
            // These steps run only after the API call returns; if that call throws, none of the
            // local state changes.
            LastSeenTracker.markSeen(activity.peerId)
            activity.removeFromCache(session.id)
            // The database delete runs on the IO dispatcher; the activity reload that follows runs
            // back on the caller's context.
            withContext(Dispatchers.IO) { ClearChatLambda(activity, session)() }
            activity.reloadMessages()
        } catch (e: CancellationException) {
            // Cancellation is rethrown first because the broader Exception catch below would
            // otherwise swallow it.
            throw e
        } catch (e: Exception) {
            Toast.makeText(activity, 2131886537, Toast.LENGTH_SHORT).show()
        }
    }
}
