/*
 * Deletes the event's message from the owner's stored messages; runCatching swallows any failure.
 */
package app.cytenia

import app.realtime.C2CMessageDeletedEvent

internal suspend fun C2CMessageSyncContext.markConversationRead(request: C2CMessageDeletedEvent) {
    runCatching {
        database.messageDao().deleteMessage(ownerId, request.messageId)
    }
}
