/*
 * Fills the title and photo views in two passes, each writing a field only while it is blank, so a
 * value already set is never replaced. The stored conversation is read first; the profile lookup
 * runs only if a field is still blank afterwards.
 */
package app.chat5

import android.widget.ImageView
import android.widget.TextView
import com.solvifen.app.R
import image.ImageViewLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.text.NicknameFormatter
import app.util3.AppUtils

/**
 * Fills in the peer's name and avatar from the stored conversation, then from the
 * peer's profile while either of them is still blank. Failures are ignored.
 */
suspend fun MessageEnv.renderPeerHeader(
    titleView: TextView,
    photoView: ImageView
): Unit = with(deps) {
    runCatching {
        // The database query runs on the IO dispatcher; the view updates below run after it
        // returns, on the caller's context.
        val conversation = withContext(Dispatchers.IO) {
            val dao = chatDb.chatSyncer()
            dao.getConversationByPeer(peerUserId.invoke())
        }

        if (conversation != null) {
            if (peerName.get().isNullOrBlank() && !conversation.peerNickName.isNullOrBlank()) {
                peerName.setField(conversation.peerNickName)
                // Rereads the field just set, falling back to the not_provided string if it reads
                // null.
                titleView.text = NicknameFormatter.decodeText(peerName.get() ?: getString(R.string.not_provided))
            }
            if (peerAvatar.get().isNullOrBlank() && !conversation.peerHeadImage.isNullOrBlank()) {
                peerAvatar.setField(conversation.peerHeadImage)
                // The URL is normalized first; a null or blank result loads nothing.
                AppUtils.normalizeHttpsUrl(peerAvatar.get())
                    ?.takeIf { it.isNotBlank() }
                    ?.let { ImageViewLoader.load(photoView, it) }
            }
        }
    }

    if (peerName.get().isNullOrBlank() || peerAvatar.get().isNullOrBlank()) {
        runCatching {
            // A profile returned by peekProfile skips the IO fetch; getProfile is called only when
            // the peek gives null.
            val profile = profileRepository.peekProfile(peerUserId.invoke())
                ?: withContext(Dispatchers.IO) { profileRepository.getProfile(peerUserId.invoke()) }
            if (peerName.get().isNullOrBlank() && !profile.nickName.isNullOrBlank()) {
                peerName.setField(profile.nickName)
                titleView.text = NicknameFormatter.decodeText(peerName.get() ?: getString(R.string.not_provided))
            }
            if (peerAvatar.get().isNullOrBlank() && !profile.headImage.isNullOrBlank()) {
                peerAvatar.setField(profile.headImage)
                AppUtils.normalizeHttpsUrl(peerAvatar.get())
                    ?.takeIf { it.isNotBlank() }
                    ?.let { ImageViewLoader.load(photoView, it) }
            }
        }
    }
}
