package app.chat2

import android.net.Uri
import com.solvifen.app.feature.main.ChatMessagesActivity

/**
 * Sends a [Uri] together with its string argument through the chat
 * repository held by [ChatMessagesActivity.chatRepository].
 */
object ChatMediaUploader {
    /**
     * Returns whatever the repository's upload returns; exceptions from it propagate to the caller
     * unchanged.
     */
    suspend fun upload(
        activity: ChatMessagesActivity,
        imageUri: Uri,
        caption: String,
    ) = activity.chatRepository.value.upload(imageUri, caption)
}
