/*
 * Converts each item of the network response into a message entity for the current peer and hands
 * the whole list to the DAO in one call.
 */
package app.cytenia

import com.solvifen.app.core.network.model.CyteNiaResponseDto

// Maps the response items to entities and stores them
class MapMessagesJob(
    private val repository: C2CMessageRepository,
    private val dto: CyteNiaResponseDto,
) {
    suspend fun run() {
        repository.state.chatDb
            .c2cMessageDao()
            .updateConversations(
                dto.items.map { repository.state.dtoToEntity.invoke(it, repository.state.peerUserId) },
            )
    }
}
