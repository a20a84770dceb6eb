package app.chat2

import com.solvifen.app.feature.main.ChatMessagesActivity
import java.io.File

/**
 * File upload through the chat repository held by
 * [ChatMessagesActivity.chatRepository]. The second argument is accepted
 * but not used.
 */
object FileUploadCoroutine {
    /**
     * The String argument is accepted only to match the call shape and is never passed on.
     */
    suspend fun upload(
        activity: ChatMessagesActivity,
        x: Int,
        callHistoryOffset: String,
        imageBytes: File,
        imageMime: String,
    ) = activity.chatRepository.value.uploadFile(x, imageBytes, imageMime)
}
