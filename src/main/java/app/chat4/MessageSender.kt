/*
 * Sends one queued outbox text message to the current peer and mirrors the outcome into the
 * in-memory chat list. sendMessage drops entries for other peers, non-text types and blank text.
 * It records the temp id as pending and marks the list item SENDING, then does the network send on
 * the IO dispatcher. On failure it either deletes the outbox row or marks the item FAILED. On
 * success it merges the server items and the peer watermarks, then re-renders.
 */
package app.chat4

import app.bootstrap.C2COutboxEntity
import app.chat.message.TextMessage
import app.chat.outbox.deleteOutboxEntry
import app.chat.outbox.hasPendingMessage
import app.lantaren.chat.MessageStatus
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MessageSender(val chatState: ChatSendDeps) {

    /**
     * Sends a pending outbox text message and updates its status in the chat list.
     */
    suspend fun sendMessage(entity: C2COutboxEntity, sendMode: Int) {
        if (entity.peerUserId != chatState.peerUserId) return
        if (entity.messageType != 1) return
        val text = entity.text?.trim().orEmpty()
        if (text.isBlank()) return

        val stillExists = withContext(Dispatchers.IO) {
            checkUnreadMessages(this@MessageSender, entity)
        }
        if (!stillExists) return

        val tempId = entity.tempId
        // The check keeps a temp id from being queued twice when the retry loop resends the same
        // outbox entry.
        if (!chatState.pendingOutgoingTempIds.activity.pendingOutgoingTempIds.contains(tempId)) {
            chatState.pendingOutgoingTempIds.activity.pendingOutgoingTempIds.addLast(tempId)
        }
        // Only a TextMessage with this temp id is switched to SENDING; a missing or non-text item
        // leaves the list untouched and skips the re-render.
        val idx = chatState.localMessages.activity.messageList.indexOfLast { it.id == tempId }
        if (idx != -1) {
            val msg = chatState.localMessages.activity.messageList[idx]
            if (msg is TextMessage) {
                chatState.localMessages.activity.messageList[idx] = msg.copy(
                    status = MessageStatus.SENDING
                )
                chatState.renderMessages()
            }
        }
        val response = try {
            withContext(Dispatchers.IO) {
                sendC2CMessage(this@MessageSender, sendMode, text, entity)
            }
        } catch (e: Exception) {
            // Rethrowing lets cancelling the coroutine stop the send instead of marking the
            // message FAILED.
            if (e is CancellationException) throw e
            val alreadySent = hasPendingMessage(
                chatState.localMessages.activity.messageList,
                chatState.pendingOutgoingTempIds.activity.pendingOutgoingTempIds,
                tempId
            )
            // When hasPendingMessage reports true, the outbox row is deleted and the item keeps
            // its current status instead of showing FAILED.
            if (alreadySent) {
                deleteOutboxEntry(chatState.chatDb, tempId)
                return
            }
            withContext(Dispatchers.IO) {
                incrementMessageVersion(this@MessageSender, entity)
            }
            chatState.pendingOutgoingTempIds.activity.pendingOutgoingTempIds.remove(tempId)
            val failIdx = chatState.localMessages.activity.messageList.indexOfLast { it.id == tempId }
            if (failIdx != -1 && chatState.localMessages.activity.messageList[failIdx] is TextMessage) {
                chatState.localMessages.activity.messageList[failIdx] = (chatState.localMessages.activity.messageList[failIdx] as TextMessage).copy(
                    status = MessageStatus.FAILED
                )
                chatState.renderMessages()
            }
            if (chatState.isInsufficientDiamondsError(e) == true) {
                chatState.onInsufficientDiamonds()
            }
            return
        }
        withContext(Dispatchers.IO) {
            loadCyteNia(this@MessageSender, entity, response)
        }
        chatState.mergeServerMessages(response.items, sendMode)
        // A missing watermark becomes 0L before both are applied.
        val peerLastRead = response.peer_last_read_message_id ?: 0L
        val peerLastDelivered = response.peer_last_delivered_message_id ?: 0L
        chatState.applyPeerWatermarks(peerLastRead, peerLastDelivered)
        chatState.renderMessages()
    }

    fun isStaleMessage(entity: C2COutboxEntity): Boolean {
        // Stale means not in status 1 and at least 35 s old. For example, an entry created 40,000
        // ms ago is stale, and one created 20,000 ms ago is not.
        return entity.status != 1 && System.currentTimeMillis() - entity.createdAt >= 35_000L
    }
}
