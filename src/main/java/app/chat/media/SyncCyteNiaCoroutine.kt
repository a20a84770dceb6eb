package app.chat.media

import com.solvifen.app.core.network.model.CyteNiaResponseDto
import kotlinx.coroutines.CoroutineScope

internal class SyncCyteNiaCoroutine(
    private val scope: ImageMessageHelper,
    private val userId: Long,
    private val syncResponse: CyteNiaResponseDto
) : suspend (CoroutineScope) -> Result<Unit> {
    /**
     * Every failure is returned as Result.failure rather than thrown.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope): Result<Unit> {
        return try {
            try {
                // Clears the outbox row for this user before the server items are stored.
                scope.components.database.c2cOutboxDao().deleteById(userId)
            } catch (e: Throwable) {
                // A failed delete does not stop the sync
            }
            val messageDao = scope.components.database.messageFilterDao()
            // Each item is converted against the current peer user id.
            val entities = syncResponse.items.map { item ->
                scope.components.dtoToEntity(item, scope.components.peerUserId())
            }
            messageDao.updateConversations(entities)
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
