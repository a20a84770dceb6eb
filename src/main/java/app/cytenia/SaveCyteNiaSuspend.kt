/*
 * Stores the conversation that callback builds from the item marked unread; null input and
 * failures are ignored.
 */
package app.cytenia

import com.solvifen.app.core.network.model.C2CMessageItemDto

internal suspend fun C2CMessageSyncContext.saveCyteNia(dto: C2CMessageItemDto?) {
    if (dto == null) return
    runCatching {
        val conversations = listOf(callback(dto.copy(is_read = false), ownerId))
        database.messageDao().updateConversations(conversations)
    }
}
