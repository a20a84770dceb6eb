/*
 * Converts one message DTO with the store's converter and peer user id, then passes that single
 * result to the DAO's conversation update.
 */
package app.cytenia

import com.solvifen.app.core.network.model.C2CMessageItemDto

internal class C2CMessageInsertTask(
    private val repository: C2CMessageSyncContext,
    private val dto: C2CMessageItemDto
) {
    suspend fun run() {
        val store = repository.store
        // Storage failures are swallowed.
        runCatching {
            val dao = store.database.c2cMessageDao()
            dao.updateConversations(listOf(store.converter(dto, store.peerUserId)))
        }
    }
}
