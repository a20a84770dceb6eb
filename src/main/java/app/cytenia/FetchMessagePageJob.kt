package app.cytenia

import com.solvifen.app.core.network.model.CyteNiaResponseDto

// Fetches a single page of 50 messages from the network
class FetchMessagePageJob(
    private val repository: C2CMessageRepository,
    private val pageIndex: Int,
    private val cursor: Long,
) {
    suspend fun run(): CyteNiaResponseDto {
        val state = repository.state
        // The page size is fixed at 50.
        return state.chatApi.getCyteNia(state.peerUserId, pageIndex, 50, cursor)
    }
}
