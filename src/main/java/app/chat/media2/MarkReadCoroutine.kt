package app.chat.media2

/**
 * On a failed send, takes the outbox row of the temporary message [tempId] and stores it back
 * with its retry count raised by one.
 */
class MarkReadCoroutine(
    private val checker: MediaTypeChecker,
    private val tempId: Long,
) {
    suspend operator fun invoke(): Result<Unit> = runCatching {
        val msg = checker.session
        val outboxDao = msg.chatDb.chatCleaner()
        // No pending row means nothing to count, and the result is still success.
        val pending = outboxDao.deleteOlderThanAsync(tempId) ?: return@runCatching
        msg.chatDb.chatCleaner().save(pending.copy(retryCount = pending.retryCount + 1))
    }
}
