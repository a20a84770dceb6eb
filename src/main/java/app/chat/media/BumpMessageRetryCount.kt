/*
 * Re-saves the row that deleteOlderThanAsync returns for messageId with status 1 and retryCount
 * plus one; exceptions become a failed Result.
 */
package app.chat.media

class BumpMessageRetryCount(
    private val repository: MessageSendDepsHolder,
    private val messageId: Long
) {
    suspend operator fun invoke(): Result<Unit> = runCatching {
        val deps = repository.deps
        val dao = deps.chatDb.chatCleaner()
        // A null row ends the block early, so the call still succeeds and nothing is saved.
        val existing = dao.deleteOlderThanAsync(messageId) ?: return@runCatching
        dao.save(
            existing.copy(
                status = 1,
                retryCount = existing.retryCount + 1,
                createdAt = existing.createdAt
            )
        )
    }
}
