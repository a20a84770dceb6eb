/*
 * Calls chatCleaner().deleteOlderThan for messageId and ignores any failure. It then converts each
 * response item with dtoToEntity, casts it to C2CMessageEntity and passes the list to
 * updateConversations, returning that step's Result.
 */
package app.chat.media

import app.bootstrap.C2CMessageEntity

import com.solvifen.app.core.network.model.CyteNiaResponseDto

class StoreCyteNia(
    private val repository: MessageSendDepsHolder,
    private val messageId: Long,
    private val response: CyteNiaResponseDto
) {
    suspend operator fun invoke(): Result<Unit> {
        val deps = repository.deps
        runCatching { deps.chatDb.chatCleaner().deleteOlderThan(messageId) }
        return runCatching {
            deps.chatDb.c2cMessageDao().updateConversations(
                response.items.map { dto -> deps.dtoToEntity(dto, deps.peerUserId()) as C2CMessageEntity }
            )
        }
    }
}
