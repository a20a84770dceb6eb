/*
 * Opens a burn-after-reading photo by asking the server to open it, updating the chat's copy of
 * the message, and then showing a timed preview. No preview is shown if the photo was already
 * viewed or no image URL came back. Any exception shows a failure toast, and burnPhotoJob is
 * cleared in every outcome.
 */
package app.chat2

import android.widget.Toast
import app.chat.message.ImageMessage
import com.solvifen.app.R
import com.solvifen.app.feature.main.BurnPhotoPreviewActivity
import com.solvifen.app.feature.main.ChatMessagesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OpenBurnPhotoAction(private val activity: ChatMessagesActivity, private val burnMessage: ImageMessage, private val limit: Int) {
    suspend fun run() {
        try {
            val response = activity.chatApi().openBurnPhoto(activity.peerUserId, burnMessage.id, limit)
            // A message returned by the server replaces the local one and is saved on IO;
            // otherwise the local copy is just marked viewed.
            response.message?.let {
                activity.upsertMessage(it)
                withContext(Dispatchers.IO) { MessageSaver(this, activity, it).run() }
                activity.refreshMessages()
            } ?: run {
                activity.replaceMessage(
                    burnMessage.id,
                    burnMessage.copy(burnViewed = true),
                )
                activity.refreshMessages()
            }
            // A blank URL is treated the same as a missing one.
            val imageUrl = response.image_url?.takeIf { it.isNotBlank() }
            if (response.already_viewed || imageUrl == null) {
                Toast.makeText(activity, R.string.photo_already_viewed, Toast.LENGTH_SHORT).show()
                return
            }
            activity.startActivity(
                BurnPhotoPreviewActivity.createIntent(
                    activity = activity,
                    imageUrl = imageUrl,
                    durationSeconds = response.expires_in_seconds.coerceIn(1, 60),
                ),
            )
        } catch (e: Exception) {
            Toast.makeText(activity, R.string.burn_photo_open_failed, Toast.LENGTH_SHORT).show()
        } finally {
            // This also runs after the early return above.
            activity.burnPhotoJob = null
        }
    }
}
