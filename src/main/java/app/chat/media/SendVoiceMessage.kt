/*
 * Sends a recorded voice clip as a one-to-one chat message and reconciles local state with the
 * server reply. invoke first runs sendVoiceMessageAction on the IO dispatcher. It then preflights,
 * uploads the audio and posts the message, stores and merges the returned items, applies peer read
 * and delivery watermarks, and re-renders. Any other failure either removes a still-pending local
 * row, or marks the message FAILED, bumps its retry count and reports the error. The audio file is
 * deleted unless the message ends up FAILED.
 */
package app.chat.media

import android.content.Context
import android.widget.Toast
import app.chat.message.VoiceMessage
import app.util.RoundBuilder
import app.lantaren.chat.MessageStatus
import com.solvifen.app.core.network.model.C2CMessagePreflightRequestDto
import com.solvifen.app.core.network.model.SendC2CMessageRequestDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.CancellationException

class SendVoiceMessage(
    private val repository: MessageSendDepsHolder,
    private val userId: Int,
    private val audioFile: File,
    private val durationMs: Long,
    private val conversationId: String,
    private val messageId: Long,
    private val context: Context,
    private val voiceItem: VoiceMessage?
) {
    suspend operator fun invoke() {
        val deps = repository.deps
        try {
            withContext(Dispatchers.IO) {
                sendVoiceMessageAction(repository, messageId, durationMs, audioFile, conversationId, voiceItem)
            }

            deps.chatApi.preflightC2CMessage(
                deps.peerUserId(),
                userId,
                C2CMessagePreflightRequestDto(type = 3)
            )
            val uploadResult = deps.uploadFileToR2(userId, "c2c_voice", audioFile, "m4a")
            // A null or blank upload key throws, sending control to the failure branch.
            if (uploadResult.isNullOrBlank()) throw IllegalStateException()

            // Integer division truncates: 4500 ms gives "🎤 4s", and anything under 1000 ms gives
            // "🎤 0s".
            val text = "🎤 ${(durationMs / 1000).toInt()}s"
            val metaJson = mapOf("audio" to uploadResult, "duration_ms" to durationMs)
            val backendResponse = deps.chatApi.sendC2CMessage(
                deps.peerUserId(),
                userId,
                SendC2CMessageRequestDto(
                    content = text,
                    client_message_id = conversationId,
                    message_type = 3,
                    meta_json = metaJson
                )
            )

            // The Result returned by StoreCyteNiaInTx is discarded, so a storage failure does not
            // reach the catch block.
            withContext(Dispatchers.IO) { StoreCyteNiaInTx(repository, messageId, backendResponse)() }
            deps.mergeServerMessages(backendResponse.items, userId)
            deps.applyPeerWatermarks(
                peerLastReadMessageId = backendResponse.peer_last_read_message_id ?: 0L,
                peerLastDeliveredMessageId = backendResponse.peer_last_delivered_message_id ?: 0L
            )
            deps.requestScrollToBottom()
            deps.renderMessages()

        } catch (c: CancellationException) {
            // Cancellation is rethrown so it is not handled as a failed send.
            throw c
        } catch (e: Exception) {
            // Pending local rows are deleted instead of being marked FAILED
            val currentMessages = deps.localMessages.owner.items
            // For a pending row the local copy is deleted, and execution then falls through to
            // deleting the audio file.
            if (RoundBuilder.isPending(currentMessages, deps.pendingOutgoingTempIds.owner.pendingIds, messageId)) {
                RoundBuilder.deleteLocal(deps.chatDb, messageId)
            } else {
                // The last entry with this id is updated in place; only a VoiceMessage is marked
                // FAILED.
                val idx = currentMessages.indexOfLast { it.id == messageId }
                if (idx != -1 && currentMessages[idx] is VoiceMessage) {
                    currentMessages[idx] = (currentMessages[idx] as VoiceMessage).copy(status = MessageStatus.FAILED)
                }
                deps.pendingOutgoingTempIds.owner.pendingIds.remove(messageId)
                withContext(Dispatchers.IO) { BumpMessageRetryCount(repository, messageId)() }
                deps.requestScrollToBottom()
                deps.renderMessages()
                // Insufficient diamonds triggers its own callback instead of a toast.
                if (deps.isInsufficientDiamondsError(e)) {
                    deps.onInsufficientDiamonds()
                } else {
                    Toast.makeText(context, deps.c2cSendErrorMessageRes(e), Toast.LENGTH_SHORT).show()
                }
                // The audio file of a failed message is kept
                return
            }
        }
        withContext(Dispatchers.IO) {
            deleteFile(audioFile)
        }
    }
}
