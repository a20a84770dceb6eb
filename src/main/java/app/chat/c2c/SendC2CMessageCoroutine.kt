/*
 * Sends one text message. It first saves an outbox entry on the IO dispatcher, then calls the chat
 * API, then stores the reply and clears that entry on IO before returning the reply.
 */
package app.chat.c2c

import com.solvifen.app.core.network.model.CyteNiaResponseDto
import com.solvifen.app.core.network.model.SendC2CMessageRequestDto
import app.chat.message.TextMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendC2CMessage(repository: ChatScreenDepsHolder, type: Int, ownerId: Int, body: String, receiverId: String, chatId: Long, message: TextMessage): CyteNiaResponseDto {
    withContext(Dispatchers.IO) {
          insertSendingMessage(repository, chatId, type, body, receiverId, message)
        }
    // If this call throws, the exception reaches the caller and the entry saved above stays.
    val response = repository.deps.chatApi.sendC2CMessage(type, ownerId, SendC2CMessageRequestDto(body, receiverId))
    withContext(Dispatchers.IO) {
          // The Result from saveCyteNia is discarded, so a storage failure still returns the
          // reply.
          saveCyteNia(repository, response, type, chatId)
        }
    return response
  }
