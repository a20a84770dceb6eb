package app.chat2

import com.solvifen.app.R
import android.content.Context
import android.widget.Toast
import app.network.ApiClient
import com.solvifen.app.core.network.model.C2CConversationPinResponseDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Applies the server's pin state to the list, then persists it. On failure the list goes back to
 * previousList, which the caller captured before its optimistic update.
 */
suspend fun pinConversation(
    peerUserId: Int,
    userId: Int,
    conversationId: Long,
    target: ChatListHolder,
    previousList: List<C2CConversationListItemDto>,
    pin: Boolean,
    context: Context,
) {
    try {
        val api = ApiClient.c2cChatApi()
        val response: C2CConversationPinResponseDto =
            if (pin) api.pinConversation(peerUserId, userId) else api.unpinConversation(peerUserId, userId)
        val currentList = target.adapter.currentList
        // Uses response.is_pinned rather than the requested pin flag, so the list shows what the
        // server decided.
        target.adapter.submitList(HomeRoomCache2.withPinnedPeer(currentList, peerUserId, response.is_pinned, conversationId))
        withContext(Dispatchers.IO) {
            FriendsDiskCache.persistPinned(target, peerUserId, response, conversationId)
        }
    } catch (error: CancellationException) {
        // Rethrown so that cancellation is not handled as a failed pin and previousList is not
        // restored.
        throw error
    } catch (error: Exception) {
        // Restore the list as it was before the optimistic update
        target.adapter.submitList(previousList)
        val message = when {
            // A 409 response means the pin limit was reached. The message is formatted with 4 as
            // the limit.
            error is HttpException && error.code() == 409 ->
                context.getString(R.string.chat_top_limit_reached, 4)
            pin -> context.getString(R.string.chat_top_failed)
            else -> context.getString(R.string.chat_top_remove_failed)
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
