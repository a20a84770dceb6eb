/*
 * Prepares outgoing image messages: it detects GIF content, rejects GIFs, and otherwise shows a
 * local SENDING bubble before launching sendImageMessageAction on the deps scope. One timestamp
 * becomes the bubble id, the pending temp id and part of the client id, and the send action later
 * uses it to find and settle the message. buildLocalPhotoJson supplies the outbox metadata that
 * the send action stores.
 */
package app.chat.media

import android.net.Uri
import android.provider.OpenableColumns
import android.widget.Toast
import app.chat.message.ImageMessage
import app.chat.message.TimestampHolder
import app.chat.message.UniqueTimestampOperator
import app.lantaren.chat.MessageStatus
import com.solvifen.app.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ImageMessageHelper(
    val components: MessageSendDeps,
) {
    /**
     * Checks the cheapest source first: the provider's MIME type, then the display name's
     * extension, then the first six bytes. A null MIME type just falls through, and both provider
     * queries run on Dispatchers.IO.
     */
    internal suspend fun isGifUri(uri: Uri): Boolean {
        val mime = components.contentResolver.getType(uri)
        if (mime.equals("image/gif", ignoreCase = true)) return true

        val displayName = withContext(Dispatchers.IO) {
            queryDisplayName(uri)
        }?.trim()?.lowercase()
        if (displayName?.endsWith(".gif") == true) return true

        return withContext(Dispatchers.IO) {
            isGifFile(uri)
        }
    }

    internal fun queueImageMessage(
        chatId: Int,
        path: String,
        file: File,
        ext: String,
        width: Int?,
        height: Int?,
        burn: Boolean,
    ) {
        val context = components.context
        // Looks only at the strings, not at the content: ext "jpg" with path "/tmp/a.GIF " still
        // counts as a GIF.
        val isGif = ext.equals("gif", ignoreCase = true) || path.trim().lowercase().endsWith(".gif")
        if (isGif) {
            Toast.makeText(context, R.string.gif_unsupported, Toast.LENGTH_SHORT).show()
            // Any Throwable from deleting the rejected file is swallowed.
            try {
                file.delete()
            } catch (_: Throwable) {
            }
            return
        }
        // In the send action this value is localId, which is also the outbox tempId and createdAt.
        val timestamp = TimestampHolder.lastTimestamp.updateAndGet(UniqueTimestampOperator())
        // For example, timestamp 1234 in chat 42 gives "android-1234-42".
        val localClientMessageId = "android-$timestamp-$chatId"
        val localImageMessage = ImageMessage(
            id = timestamp,
            fromUserId = chatId,
            imageUrl = path,
            width = width,
            height = height,
            isBurnPhoto = burn,
            burnViewed = false,
            burnExpiresSeconds = 10,
            createdAt = System.currentTimeMillis(),
            isSelf = true,
            status = MessageStatus.SENDING,
            avatarUrl = components.myAvatarUrl.invoke() as String?,
        )
        components.localMessages.activity.messages.add(localImageMessage)
        components.sortLocalMessages()
        // Both lists are filled before the send coroutine starts, because the send action's error
        // path checks them through hasPendingMessage.
        components.pendingOutgoingTempIds.activity.pendingOutgoingTempIds.addLast(timestamp)
        components.requestScrollToBottom()
        components.renderMessages()
        components.scope.launch {
            sendImageMessageAction(this@ImageMessageHelper, chatId, file, ext, width, height, burn, timestamp, localClientMessageId)
        }
    }

    internal fun buildLocalPhotoJson(
        localUri: String,
        width: Int?,
        height: Int?,
        burn: Boolean,
    ): String {
        val localPhoto = JSONObject().apply {
            put("local_uri", localUri)
            // Null or non-positive sizes are left out, so width 0 adds no key. The server extras
            // in the send action follow the same rule.
            if (width != null && width > 0) put("width", width)
            if (height != null && height > 0) put("height", height)
            if (burn) {
                put("kind", "burn_photo")
                put("burn_after_read", true)
                put("burn_expires_seconds", 10)
            }
        }
        return localPhoto.toString()
    }

    /** The content's display name (OpenableColumns.DISPLAY_NAME), or null when the provider gives none. */
    private fun queryDisplayName(uri: Uri): String? =
        components.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getString(0) else null
        }

    /** Whether the content starts with a GIF signature ("GIF87a" or "GIF89a"); unreadable content is not a GIF. */
    private fun isGifFile(uri: Uri): Boolean =
        components.contentResolver.openInputStream(uri)?.use { input ->
            val header = ByteArray(6)
            input.read(header) == 6 && String(header, Charsets.US_ASCII).let { it == "GIF87a" || it == "GIF89a" }
        } ?: false
}
