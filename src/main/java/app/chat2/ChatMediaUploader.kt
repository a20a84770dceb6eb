package app.chat2

import android.net.Uri
import app.upload2.StagedMedia
import app.upload2.Deps
import app.upload2.MediaUploadService
import com.solvifen.app.feature.main.ChatMessagesActivity

/**
 * Sends a [Uri] together with its string argument through the chat
 * repository held by [ChatMessagesActivity.chatRepository].
 */
/**
 * The send deps' `copyUriToTempFile` (ChatMessagesSupplier 12 builds it for the chat screen): stages the
 * picked [Uri] as a cache file with the given extension.
 */
class ChatMediaUploader(val activity: ChatMessagesActivity, val continuation: Any?, val kind: Int) {
    suspend operator fun invoke(uri: Uri, ext: String): StagedMedia? = upload(activity, uri, ext)

    companion object {
    /**
     * Returns whatever the repository's upload returns; exceptions from it propagate to the caller
     * unchanged.
     */
    suspend fun upload(
        activity: ChatMessagesActivity,
        imageUri: Uri,
        caption: String,
    ) = MediaUploadService(Deps(activity.uploadApi, activity.cacheDir, activity.contentResolver)).stageMedia(imageUri, caption)
    }
}
