/*
 * Sends an image queued by ImageMessageHelper. It records an outbox row, runs the server
 * preflight, uploads the file, and posts the message with the uploaded URL. It then swaps the
 * outbox row for the server's stored rows and refreshes the chat. localId links the outbox tempId,
 * the pending temp id and the local bubble, and chatLocalId is the client message id on both
 * sides. Every failure except cancellation goes to a single handler, and the finally block deletes
 * the temporary file even on cancellation.
 */
package app.chat.media

import android.widget.Toast
import app.bootstrap.C2CMessageEntity
import app.bootstrap.C2COutboxEntity
import app.chat.outbox.deleteOutboxEntry
import app.chat.outbox.hasPendingMessage
import com.solvifen.app.core.network.model.C2CMessagePreflightRequestDto
import com.solvifen.app.core.network.model.SendC2CMessageRequestDto
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal suspend fun sendImageMessageAction(
    helper: ImageMessageHelper,
    chatId: Int,
    file: File,
    fileName: String,
    width: Int?,
    height: Int?,
    burnAfterRead: Boolean,
    localId: Long,
    chatLocalId: String,
) {
    val components = helper.components
    try {
        try {
            // Stays empty until the outbox save succeeds. If the save fails, control jumps to the
            // handler before any network call.
            var clientMessageId = ""
            withContext(Dispatchers.IO) {
                val localPhotoJson = helper.buildLocalPhotoJson(
                    localUri = chatLocalId,
                    width = width,
                    height = height,
                    burn = burnAfterRead,
                )
                // The photo waits in the outbox (as a voice message does) until the server has it.
                components.chatDb.chatCleaner().save(
                    C2COutboxEntity(
                        tempId = localId,
                        peerUserId = (components.peerUserId() as Number).toInt(),
                        messageType = 2,
                        text = null,
                        metadataJson = localPhotoJson,
                        clientMsgId = chatLocalId,
                        status = 0,
                        createdAt = localId,
                        retryCount = 0,
                    ),
                )
                clientMessageId = chatLocalId
            }

            components.chatApi.preflightC2CMessage(
                peerUserId = (components.peerUserId() as Number).toInt(),
                userId = chatId,
                payload = C2CMessagePreflightRequestDto(message_type = 2),
            )

            // The fileName parameter, which queueImageMessage fills with the file extension, is
            // passed on as mimeType.
            val uploadedUrl = components.uploadFileToR2(
                syncId = chatId,
                category = "c2c_image",
                file = file,
                mimeType = fileName,
            )
            // A null or blank URL is turned into an exception, so it takes the same failure path
            // as a network error.
            if (uploadedUrl.isNullOrBlank()) throw IllegalStateException()

            // The extras use the same keys as buildLocalPhotoJson, with the uploaded URL under
            // "image" in place of the local uri. The text label depends only on the burn flag.
            val extras = mutableMapOf<String, Any?>("image" to uploadedUrl)
            if (width != null && width > 0) extras["width"] = width
            if (height != null && height > 0) extras["height"] = height
            if (burnAfterRead) {
                extras["kind"] = "burn_photo"
                extras["burn_after_read"] = true
                extras["burn_expires_seconds"] = 10
            }

            val apiResult = components.chatApi.sendC2CMessage(
                peerUserId = (components.peerUserId() as Number).toInt(),
                userId = chatId,
                payload = SendC2CMessageRequestDto(
                    text = if (burnAfterRead) "\uD83D\uDD25 Burn photo" else "\uD83D\uDDBC\uFE0F Photo",
                    client_msg_id = clientMessageId,
                    message_type = 2,
                    metadata = extras,
                ),
            )

            withContext(Dispatchers.IO) {
                // As StoreCyteNia: the outbox row goes, the server's rows are stored.
                runCatching { components.chatDb.chatCleaner().deleteOlderThan(localId) }
                // Each database step sits in runCatching, so a local storage error cannot send an
                // already-accepted message into the failure handler.
                runCatching {
                    components.chatDb.c2cMessageDao().updateConversations(
                        apiResult.items.map { dto -> components.dtoToEntity(dto, components.peerUserId()) as C2CMessageEntity },
                    )
                }
            }
            components.mergeServerMessages(apiResult.items, chatId)
            // Missing watermarks are passed as 0L.
            components.applyPeerWatermarks(
                apiResult.peer_last_read_message_id ?: 0L,
                apiResult.peer_last_delivered_message_id ?: 0L,
            )
            components.requestScrollToBottom()
            components.renderMessages()
        } catch (error: Exception) {
            // Cancellation is rethrown rather than treated as a send failure, so no bubble is
            // marked failed and no toast appears. The finally block still deletes the file.
            if (error is CancellationException) throw error
            // When the message was settled meanwhile, its outbox row is cleared and no failure UI
            // is shown. Otherwise the message stays visible and is marked failed.
            if (hasPendingMessage(
                    components.localMessages.activity.messages,
                    components.pendingOutgoingTempIds.activity.pendingOutgoingTempIds,
                    localId,
                )
            ) {
                deleteOutboxEntry(components.chatDb, localId)
            } else {
                withContext(Dispatchers.IO) {
                    // As BumpMessageRetryCount: the outbox row is kept for a retry, its count raised.
                    val outbox = components.chatDb.chatCleaner()
                    outbox.deleteOlderThanAsync(localId)?.let { row ->
                        outbox.save(row.copy(status = 1, retryCount = row.retryCount + 1))
                    }
                }
                // Runs after the outbox row is updated. Next, either the insufficient-diamonds
                // flow runs or a toast shows the string resource that c2cSendErrorMessageRes picks
                // for the error.
                components.markMessageFailed(localId)
                // Comparing with true makes a null result count as not an insufficient-diamonds
                // error.
                if (components.isInsufficientDiamondsError(error) == true) {
                    components.onInsufficientDiamonds()
                } else {
                    Toast.makeText(
                        components.context,
                        components.c2cSendErrorMessageRes(error) as Int,
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }
        }
    } finally {
        // NonCancellable lets the deletion run on IO even after the coroutine has been cancelled.
        withContext(NonCancellable + Dispatchers.IO) {
            file.delete()
        }
    }
}
