/*
 * Looks up the outbox item by tempId. If one is returned, the passed-in conversation is saved, not
 * the returned item, with status 1 and its retryCount raised by one.
 */
package app.chat4

import app.bootstrap.C2COutboxEntity

internal suspend fun incrementMessageVersion(
    service: MessageSender,
    conversation: C2COutboxEntity,
): Result<Unit> {
    val chatDeps = service.chatState

    return runCatching {
        val messageSendDao = chatDeps.chatDb.chatCleaner()

        // If nothing is returned, nothing is saved and the Result is still a success. Exceptions
        // come back as a failed Result.
        messageSendDao.deleteOlderThanAsync(conversation.tempId)?.let {
            // The item is stored: save it with status 1 and one more retry.
            messageSendDao.save(
                conversation.copy(
                    status = 1,
                    retryCount = conversation.retryCount + 1
                )
            )
        }
    }
}
