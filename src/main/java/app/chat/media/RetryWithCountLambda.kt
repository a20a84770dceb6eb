package app.chat.media

/**
 * Any exception thrown by the cleaner is caught and returned as a failed Result instead of
 * propagating.
 */
suspend fun retryWithCount(owner: LantaRenFragment, timeoutMillis: Long): Result<Unit> = runCatching {
    // A null result ends early and still counts as success.
    val retainedEntity = owner.deps.chatCleaner.deleteOlderThanAsync(timeoutMillis) ?: return@runCatching
    // Saves a copy with status 1 and retryCount one higher, e.g. 2 becomes 3; createdAt is kept.
    owner.deps.chatCleaner.save(
        retainedEntity.copy(
            status = 1,
            retryCount = retainedEntity.retryCount + 1,
        ),
    )
}
