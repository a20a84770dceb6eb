package app.chat2

import app.upload2.Deps
import app.upload2.MediaUploadService
import com.solvifen.app.feature.main.ChatMessagesActivity
import java.io.File

/**
 * File upload through the chat repository held by
 * [ChatMessagesActivity.chatRepository]. The second argument is accepted
 * but not used.
 */
/**
 * The send deps' `uploadFileToR2` (ChatMessagesSupplier 12 and 21 build it for the chat screen): uploads a
 * file under the category and answers its public URL, or null.
 */
class FileUploadCoroutine(val activity: ChatMessagesActivity, val continuation: Any?, val kind: Int) {
    suspend operator fun invoke(syncId: Int, category: String, file: File, mimeType: String): String? =
        upload(activity, syncId, category, file, mimeType)

    companion object {
    /**
     * The String argument is accepted only to match the call shape and is never passed on.
     */
    suspend fun upload(
        activity: ChatMessagesActivity,
        x: Int,
        callHistoryOffset: String,
        imageBytes: File,
        imageMime: String,
    ) = MediaUploadService(Deps(activity.uploadApi, activity.cacheDir, activity.contentResolver)).uploadPublicUrl(x, imageBytes, imageMime)
    }
}
