/*
 * Runs one send attempt for the chat screen. On success it merges the server items and peer
 * watermarks into screen state, then redraws and scrolls. On failure it may only drop the outbox
 * entry, or it marks the message failed, updates the stored entry and tells the user.
 */
package app.chat.c2c

import android.content.Context
import android.widget.Toast
import app.chat.message.TextMessage
import app.lantaren.chat.MessageStatus
import app.chat.outbox.deleteOutboxEntry
import app.chat.outbox.hasPendingMessage
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

suspend fun sendMessageWithRetry(repository: ChatScreenDepsHolder, type: Int, chatId: Long, context: Context, ownerId: Int, body: String, receiverId: String, message: TextMessage) {
    val depsHolder = repository.deps
    try {
          // NonCancellable lets the send and its database writes finish after cancellation, and
          // ensureActive then stops before screen state changes.
          val response = withContext(NonCancellable) { sendC2CMessage(repository, ownerId, type, body, receiverId, chatId, message) }
          coroutineContext.ensureActive()
          depsHolder.mergeServerMessages(response.items, type)
          // Missing peer ids are passed as 0L.
          depsHolder.applyPeerWatermarks(
              response.peer_last_read_message_id ?: 0L,
              response.peer_last_delivered_message_id ?: 0L,
          )
          depsHolder.renderMessages()
          depsHolder.requestScrollToBottom()
        }
        catch (error: Exception) {
          // Cancellation is rethrown rather than reported as a send failure.
          if (error is CancellationException) throw error
          coroutineContext.ensureActive()
          val messages = depsHolder.localMessages.activity.messages
          val pendingIds = depsHolder.pendingOutgoingTempIds.activity.pendingOutgoingTempIds
          if (hasPendingMessage(messages, pendingIds, chatId)) {
            deleteOutboxEntry(depsHolder.chatDb, chatId)
            return
          }
          // Mark the last list entry of this message as failed.
          val index = messages.indexOfLast { it.id == chatId }
          if (index != -1 && messages[index] is TextMessage) {
            messages[index] = (messages[index] as TextMessage).copy(status = MessageStatus.FAILED)
          }
          depsHolder.pendingOutgoingTempIds.activity.pendingOutgoingTempIds.remove(chatId)
          // Re-saves the stored entry with status 1 and one more retry, and ignores any error.
          withContext(Dispatchers.IO) { updateMessageStatus(repository, chatId) }
          depsHolder.renderMessages()
          depsHolder.requestScrollToBottom()
          // A null answer counts as a different error and shows the toast.
          if (depsHolder.isInsufficientDiamondsError(error) == true) {
            depsHolder.onInsufficientDiamonds()
          } else {
            Toast.makeText(context, depsHolder.c2cSendErrorMessageRes(error) as Int, Toast.LENGTH_SHORT).show()
          }
        }
  }
