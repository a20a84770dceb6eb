package app.chat.c2c

import app.bootstrap.C2CMessageEntity

import com.solvifen.app.core.network.model.CyteNiaResponseDto

suspend fun saveCyteNia(repository: ChatScreenDepsHolder, dto: CyteNiaResponseDto, ownerId: Int, chatId: Long): Result<Unit> = runCatching {
    val local = repository.deps
    // A failed conversation update is ignored; the outbox cleanup still runs.
    runCatching {
      local.chatDb.c2cMessageDao().updateConversations(dto.items.map { local.dtoToEntity(it, ownerId) as C2CMessageEntity })
    }
    // This runs whether or not the conversation update failed, so only a failure here makes the
    // whole Result fail.
    local.chatDb.chatCleaner().deleteOlderThan(chatId)
  }
