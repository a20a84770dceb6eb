package app.chat.media2

import com.solvifen.app.core.network.model.CyteNiaResponseDto

/**
 * Stores the returned messages, then calls deleteUpTo on the outbox for [peerUserId].
 * A failed store does not stop the delete; only the delete's outcome is returned.
 */
class SaveMessagesCoroutine(
    private val checker: MediaTypeChecker,
    private val dto: CyteNiaResponseDto,
    private val peerUserId: Long,
) {
    /**
     * Cache errors are swallowed, so stale local messages never block clearing the outbox.
     */
    suspend operator fun invoke(): Result<Unit> {
        val msg = checker.session
        runCatching {
            msg.chatDb.c2cMessageDao().upsertMessages(dto.items.map { msg.dtoToEntity(it, msg.currentUserId()) })
        }
        return runCatching {
            msg.chatDb.c2cOutboxDao().deleteUpTo(peerUserId)
        }
    }
}
