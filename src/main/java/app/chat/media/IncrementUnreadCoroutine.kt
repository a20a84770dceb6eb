/*
 * Loads one outbox row by id from the helper's database, then saves a copy with status 1, a retry
 * count one higher and createdAt set to 0. The outcome is returned as a Result instead of being
 * thrown.
 */
package app.chat.media

import kotlinx.coroutines.CoroutineScope

internal class IncrementUnreadCoroutine(
    private val scope: ImageMessageHelper,
    private val targetId: Long
) : suspend (CoroutineScope) -> Result<Unit> {
    override suspend fun invoke(coroutineScope: CoroutineScope): Result<Unit> {
        return try {
            // Mark the outbox item as failed and count the attempt
            val existing = scope.components.database.c2cOutboxDao().getById(targetId)
            // A missing row is not an error: nothing is saved and success is still returned.
            if (existing != null) {
                val updated = existing.copy(
                    status = 1,
                    retryCount = existing.retryCount + 1,
                    createdAt = 0
                )
                scope.components.database.c2cOutboxDao().save(updated)
            }
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
