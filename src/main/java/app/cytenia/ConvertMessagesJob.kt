package app.cytenia

import com.solvifen.app.core.network.model.CyteNiaResponseDto
import kotlinx.coroutines.CoroutineScope

// Maps the response items to entities and stores them, returning the outcome as a Result
class ConvertMessagesJob(
    private val repository: C2CMessageRepository,
    private val dto: CyteNiaResponseDto,
) {
    @Suppress("TooGenericExceptionCaught")
    suspend fun run(receiver: CoroutineScope): Result<Unit> {
        // Mapping or storage failures are returned as a failed Result; the receiver scope is not
        // used.
        return runCatching {
            val state = repository.state
            val dao = state.chatDb.c2cMessageDao()
            val entities = dto.items.map { state.dtoToEntity.invoke(it, state.peerUserId) }
            dao.updateConversations(entities)
        }
    }
}
