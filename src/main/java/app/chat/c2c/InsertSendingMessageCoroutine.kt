/*
 * Records an outgoing text message as a new outbox entry through the chat cleaner, with message
 * type 1, status 0, no metadata and zero retries.
 */
package app.chat.c2c

import app.bootstrap.C2COutboxEntity
import app.chat.message.TextMessage

suspend fun insertSendingMessage(repository: ChatScreenDepsHolder, chatId: Long, status: Int, body: String, clientId: String, message: TextMessage) {
    val outbox = repository.deps.chatDb.chatCleaner()
    outbox.save(C2COutboxEntity(tempId = chatId, peerUserId = status, messageType = 1, text = body, metadataJson = null, clientMsgId = clientId, status = 0, createdAt = message.createdAt, retryCount = 0))
  }
