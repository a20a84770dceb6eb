/*
 * Pins or unpins a one-to-one conversation on the server, then applies the returned pin state to
 * the chat list and saves that list. On failure it resubmits previousList and shows a toast that
 * depends on the error and on the direction.
 */
package app.chat2

import com.solvifen.app.R
import android.content.Context
import android.widget.Toast
import app.network.ApiClient
import com.solvifen.app.core.network.model.C2CConversationPinResponseDto
import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import java.util.concurrent.CancellationException
import retrofit2.HttpException

suspend fun pinConversation(
    peerUserId: Int,
    userId: Int,
    pinnedAt: Long,
    target: ChatListFragment,
    previousList: List<C2CConversationSummaryDto>,
    pin: Boolean,
    context: Context,
) {
    try {
        val api = ApiClient.c2cChatApi()
        val response: C2CConversationPinResponseDto =
            if (pin) api.pinConversation(peerUserId, userId) else api.unpinConversation(peerUserId, userId)
        // The list is read after the request returns, so changes made while it ran are kept. The
        // server's is_pinned decides the state, not the pin argument.
        val currentList = target.adapter.currentList
        val updated = with(HomeRoomCache2) { currentList.withPinState(peerUserId, response.is_pinned, pinnedAt) }
        target.adapter.submitList(updated)
        target.saveConversations(updated)
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        // Restore the list as it was before the optimistic update
        target.adapter.submitList(previousList)
        val message = when {
            // HTTP 409 takes precedence over the pin/unpin messages, and the limit text is
            // formatted with 4.
            error is HttpException && error.code() == 409 ->
                context.getString(R.string.chat_top_limit_reached, 4)
            pin -> context.getString(R.string.chat_top_failed)
            else -> context.getString(R.string.chat_top_remove_failed)
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
