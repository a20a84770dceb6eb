/*
 * Looks up the stored outbox item by the conversation's tempId. If an item comes back with a
 * status other than 1, it is saved with status 0 and true is returned.
 */
package app.chat4

import app.bootstrap.C2COutboxEntity

internal suspend fun checkUnreadMessages(
    service: MessageSender,
    conversation: C2COutboxEntity,
): Boolean {
    val chatDeps = service.chatState

    return runCatching {
        val messageSendDao = chatDeps.chatDb.chatCleaner()

        messageSendDao.deleteOlderThanAsync(conversation.tempId)?.let {
            // Resets a stored item whose status is not 1 and reports that it did.
            if (it.status != 1) {
                messageSendDao.save(
                    it.copy(
                        status = 0
                    )
                )

                return@runCatching true
            }
        }

        // False is returned only when no item came back or its status was already 1. Any exception
        // also gives true.
        return@runCatching false
    }.getOrElse { true }
}
