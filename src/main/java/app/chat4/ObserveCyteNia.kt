package app.chat4

import agency.MultiActionFunction
import androidx.room.util.performSuspending

internal suspend fun observeCyteNia(
    service: MessageSender
) = service.chatState.let { chatDeps ->
    // Runs the query lambda for the user id on the chat database.
    val messageDao = chatDeps.chatDb.chatCleaner()
    // Uses the peer user id with the value 9 for the query.
    performSuspending<Any?>(
        messageDao.database,
        true,
        false,
        MultiActionFunction(chatDeps.peerUserId, 9)
    )
}
