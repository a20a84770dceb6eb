/*
 * Applies one sync response to the local chat database. It first calls the cleaner's
 * deleteOlderThan for the user, then converts every response item to a message entity and passes
 * the whole list to updateConversations in one call. A failed delete is skipped and the rest still
 * runs.
 */
package app.chat.media

import app.bootstrap.C2CMessageEntity
import com.solvifen.app.core.network.model.CyteNiaResponseDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class SyncCyteNiaCoroutine(
    private val scope: ImageMessageHelper,
    private val userId: Long,
    private val syncResponse: CyteNiaResponseDto
) : suspend (CoroutineScope) -> Result<Unit> {
    /**
     * Every failure but cancellation is returned as Result.failure rather than thrown.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope): Result<Unit> {
        return try {
            try {
                scope.components.chatDb.chatCleaner().deleteOlderThan(userId)
            } catch (e: Throwable) {
                // Cancellation is rethrown here, and the outer catch rethrows it again, so it is
                // never wrapped in a Result.
                if (e is CancellationException) throw e
                // A failed delete does not stop the sync
            }
            val messageDao = scope.components.chatDb.c2cMessageDao()
            // peerUserId() is called once per item. An empty items list yields an empty list,
            // which is still passed to updateConversations.
            val entities = syncResponse.items.map { item ->
                scope.components.dtoToEntity(item, scope.components.peerUserId()) as C2CMessageEntity
            }
            messageDao.updateConversations(entities)
            Result.success(Unit)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }
}
