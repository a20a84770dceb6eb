/*
 * Sends a text message to a peer and brings local state in line with the server's reply. The steps
 * run in order: the outbox row and client message id are resolved first, then the API call is
 * made. After that, the returned items are stored and the outbox is cleared before the in-memory
 * list, peer watermarks, scroll and render are updated. Any exception goes to one catch path,
 * which either hands the temporary message to RoundBuilder or records the failure.
 */
package app.chat.media2

import android.widget.Toast
import app.chat.message.TextMessage
import app.util.RoundBuilder
import com.solvifen.app.core.network.model.SendC2CMessageRequestDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class SendMessageCoroutine(
    private val checker: MediaTypeChecker,
    private val active: Int,
    private val next: Long,
    private val room: TextMessage,
    private val cmid: TextMessage,
) {
    suspend operator fun invoke() {
        val msg = checker.session
        try {
            val clientMessageId = withContext(Dispatchers.IO) {
                // Arguments are matched by position: next fills ResolveChatCoroutine's active,
                // cmid fills its next (its createdAt is used), and active fills its peerUserId.
                ResolveChatCoroutine(checker, next, cmid, room, active)()
            }
            val response = msg.chatApi.sendC2CMessage(
                currentUserId = msg.currentUserId().toInt(),
                peerUserId = active,
                body = SendC2CMessageRequestDto(text = room.text, client_message_id = clientMessageId),
            )
            withContext(Dispatchers.IO) {
                // This step never throws here: the store and the delete both run inside
                // runCatching, and the returned Result is ignored.
                SaveMessagesCoroutine(checker, response, next)()
            }
            msg.replaceLocalMessage(response.items, active)
            // A missing watermark is passed as 0.
            msg.applyPeerWatermarks(
                response.peer_last_read_message_id ?: 0L,
                response.peer_last_delivered_message_id ?: 0L,
            )
            msg.requestScrollToBottom()
            msg.renderMessages()
        } catch (ex: Exception) {
            // Rethrowing cancellation lets the coroutine stop rather than marking a cancelled send
            // as failed.
            if (ex is CancellationException) throw ex
            val hasPopupForThisUser = RoundBuilder.matchesTempMessage(
                msg.localMessages.state.current,
                msg.pendingOutgoingTempIds.state.latest,
                next,
            )
            if (hasPopupForThisUser) {
                // Handed to RoundBuilder; the message is not marked failed here.
                RoundBuilder.handleTempMessage(msg.chatDb, next)
                return
            }
            // The outbox row's retry count is raised before the in-memory message is marked
            // failed.
            withContext(Dispatchers.IO) {
                MarkReadCoroutine(checker, next)()
            }
            msg.markMessageFailed(next)
            if (msg.isInsufficientDiamondsError(ex)) {
                msg.onInsufficientDiamonds()
            } else {
                Toast.makeText(msg.context, msg.c2cSendErrorMessage(ex), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
