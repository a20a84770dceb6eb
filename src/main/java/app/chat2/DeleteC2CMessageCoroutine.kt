/*
 * Deletes one message of a chat for the current user only, marked by the "me" request, then clears
 * local state and reloads. If the server call throws, no local step runs and a toast is shown
 * instead.
 */
package app.chat2

import android.widget.Toast
import app.chat.message.ChatRowItem
import app.realtime.LastSeenTracker
import com.solvifen.app.core.network.model.DeleteC2CMessageRequestDto
import com.solvifen.app.feature.main.ChatMessagesActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteC2CMessageCoroutine(
    val activity: ChatMessagesActivity,
    val peer: ChatRowItem,
    val messageId: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            activity.chatApi.deleteC2CMessage(
                activity.userId,
                peer.id,
                messageId,
                DeleteC2CMessageRequestDto("me")
            )
            // The conversation is marked changed and the row leaves the screen's cache before the
            // reload, so the reload does not serve it from memory.
            LastSeenTracker.markSeen(activity.userId)
            activity.removeFromCache(peer.id)
            // ClearChatLambda runs on the IO dispatcher. Once it has finished, reloadMessages runs
            // back on the caller's dispatcher.
            withContext(Dispatchers.IO) { ClearChatLambda(activity, peer)() }
            activity.reloadMessages()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Toast.makeText(activity, 2131886537, Toast.LENGTH_SHORT).show()
        }
    }
}
