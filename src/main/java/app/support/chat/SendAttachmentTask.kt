/*
 * Takes the activity's current uploader and returns whatever its upload call yields for the uri
 * and caption.
 */
package app.support.chat

import android.net.Uri
import com.solvifen.app.feature.support.SupportChatActivity

private suspend fun SupportChatActivity.sendAttachmentTask(uri: Uri, caption: String): Any? {
    val uploader = uploader.value
    return uploader.upload(uri, caption)
}
