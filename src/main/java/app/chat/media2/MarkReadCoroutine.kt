package app.chat.media2

/**
 * On a failed send, takes the oldest outbox row for the peer and stores it back with its retry
 * count raised by one.
 */
class MarkReadCoroutine(
    private val checker: MediaTypeChecker,
    private val peerUserId: Long,
) {
    suspend operator fun invoke(): Result<Unit> = runCatching {
        val msg = checker.session
        val outboxDao = msg.chatDb.c2cOutboxDao()
        // No pending row means nothing to count, and the result is still success.
        val pending = outboxDao.deleteUpToOldest(peerUserId) ?: return@runCatching
        msg.chatDb.c2cOutboxDao().upsert(pending.copy(retryCount = pending.retryCount + 1))
    }
}
