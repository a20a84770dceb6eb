/*
 * Deletes through the chat cleaner, turning any thrown exception into a failed Result.
 */
package app.chat.c2c

import com.solvifen.app.core.chatdb.ChatDatabase

suspend fun clearChat(database: ChatDatabase, chatId: Long): Result<Unit> = runCatching {
    database.chatCleaner().deleteOlderThan(chatId)
}
