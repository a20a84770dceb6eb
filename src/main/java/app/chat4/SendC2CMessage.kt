package app.chat4

import app.bootstrap.C2COutboxEntity
import com.solvifen.app.core.network.model.CyteNiaResponseDto
import com.solvifen.app.core.network.model.SendC2CMessageRequestDto

internal suspend fun sendC2CMessage(
    service: MessageSender,
    peerUserId: Int,
    text: String,
    conversation: C2COutboxEntity
): CyteNiaResponseDto {
    val chatDeps = service.chatState

    // Client message id stored on the outbox item.
    val outgoingClientMsgId = conversation.clientMsgId

    // Sends one C2C message to the selected peer.
    val requestDto = SendC2CMessageRequestDto(
        text,
        outgoingClientMsgId,
        1,
        null
    )

    // Exceptions from the API are not caught here and reach the caller.
    return chatDeps.chatApi.sendC2CMessage(
        peerUserId = chatDeps.peerUserId,
        userId = peerUserId,
        payload = requestDto
    )
}
