/*
 * Sends a recorded voice message. An outbox row is saved first, then the send is preflighted, the
 * audio is uploaded, and the message is posted with the row's client id. On success, the server
 * response is stored and merged, the peer watermarks are applied, the list scrolls and re-renders,
 * and the audio file is deleted. On failure, the outcome depends on hasPendingMessage. If it is
 * true, the outbox entry and the audio are deleted. If it is false, the retry count is bumped and
 * the message is marked failed, then either the insufficient-diamonds handler or a toast is shown.
 */
package app.chat.media

import android.widget.Toast
import app.chat.outbox.deleteOutboxEntry
import app.chat.outbox.hasPendingMessage
import com.solvifen.app.core.network.model.C2CMessagePreflightRequestDto
import com.solvifen.app.core.network.model.CyteNiaResponseDto
import com.solvifen.app.core.network.model.SendC2CMessageRequestDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.CancellationException

class VoiceMessageSender(
    private val conversationId: Int,
    private val durationMs: Long,
    private val localId: Long,
    private val audioFile: File,
    private val context: MessageSendDepsHolder,
) {
    suspend fun send() {
        val deps = context.deps
        try {
            // Saving runs on the IO dispatcher because it reads and writes the outbox DAO.
            val clientMsgId = withContext(Dispatchers.IO) {
                VoiceMessageSaver(conversationId, localId, durationMs, audioFile, context).save()
            }
            val peerUserId = (deps.peerUserId() as Number).toInt()
            // If the preflight throws, the upload is skipped and the catch block handles the
            // failure.
            deps.chatApi.preflightC2CMessage(peerUserId, conversationId, C2CMessagePreflightRequestDto(3))
            val audioUrl = deps.uploadFileToR2(
                conversationId,
                "c2c_voice",
                audioFile,
                "m4a"
            )
            // A null or blank URL is turned into an exception, so it takes the same failure path
            // as a network error.
            if (audioUrl.isNullOrBlank()) {
                throw IllegalStateException()
            }
            // The body text uses the same format as VoiceMessageSaver, so the outbox row and the
            // sent text match.
            val bodyText = "\uD83C\uDFA4 ${(durationMs / 1000L).toInt()}s"
            val payload = mapOf(
                "audio" to audioUrl,
                "duration_ms" to durationMs
            )
            val response: CyteNiaResponseDto = deps.chatApi.sendC2CMessage(
                peerUserId = (deps.peerUserId() as Number).toInt(),
                userId = conversationId,
                payload = SendC2CMessageRequestDto(
                    text = bodyText,
                    client_msg_id = clientMsgId,
                    message_type = 3,
                    metadata = payload
                )
            )
            withContext(Dispatchers.IO) {
                StoreCyteNia(context, localId, response).invoke()
            }
            deps.mergeServerMessages(response.items, conversationId)
            // Missing watermarks default to 0L.
            deps.applyPeerWatermarks(
                response.peer_last_read_message_id ?: 0L,
                response.peer_last_delivered_message_id ?: 0L
            )
            deps.requestScrollToBottom()
            deps.renderMessages()
            // The audio file is deleted only after every earlier step has succeeded.
            withContext(Dispatchers.IO) {
                audioFile.delete()
            }
        } catch (e: Exception) {
            // Cancellation is rethrown, so a cancelled coroutine is not recorded as a failed send.
            if (e is CancellationException) {
                throw e
            }
            val isRetryable = hasPendingMessage(
                deps.localMessages.activity.messages,
                deps.pendingOutgoingTempIds.activity.pendingOutgoingTempIds,
                localId
            )
            if (isRetryable) {
                deleteOutboxEntry(deps.chatDb, localId)
                withContext(Dispatchers.IO) {
                    audioFile.delete()
                }
            } else {
                // The audio file is kept when the message is marked as failed.
                withContext(Dispatchers.IO) {
                    BumpMessageRetryCount(context, localId)()
                }
                // Marking the message failed comes after the retry count has been bumped on IO.
                deps.markMessageFailed(localId)
                // The comparison with true treats a null result the same as false, which leads to
                // the toast.
                if (deps.isInsufficientDiamondsError(e) == true) {
                    deps.onInsufficientDiamonds()
                } else {
                    Toast.makeText(
                        deps.context,
                        deps.c2cSendErrorMessageRes(e) as Int,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
