package app.chat4

import app.bootstrap.C2CMessageEntity

import app.bootstrap.C2COutboxEntity
import com.solvifen.app.core.network.model.CyteNiaResponseDto

internal suspend fun loadCyteNia(
    service: MessageSender,
    conversation: C2COutboxEntity,
    response: CyteNiaResponseDto
): Result<Unit> {
    val chatDeps = service.chatState

    // A failure of this first step is ignored.
    runCatching {
        val messageDeleteDao = chatDeps.chatDb.chatCleaner()
        messageDeleteDao.deleteOlderThan(conversation.tempId)
    }

    // Any exception from mapping or storing is returned as a failed Result rather than thrown.
    return runCatching {
        // Maps the loaded DTOs to entities and stores them.
        val messageDao = chatDeps.chatDb.c2cMessageDao()
        val messages = response.items.map { dto ->
            chatDeps.dtoToEntity(dto, chatDeps.peerUserId) as C2CMessageEntity
        }

        messageDao.updateConversations(messages)
    }
}
