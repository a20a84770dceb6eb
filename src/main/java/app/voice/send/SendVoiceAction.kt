package app.voice.send

import androidx.lifecycle.lifecycleScope
import app.chat.media.VoiceMessageSender
import app.session2.UserSession2
import com.solvifen.app.feature.main.ChatMessagesActivity
import java.io.File
import kotlinx.coroutines.launch

/**
 * Sends a recorded voice file to the chat's peer (the recorder hands it through ChatMessagesCallback 17
 * once the paid-message guard lets it pass): queued in the outbox under a new local id, uploaded and
 * sent by VoiceMessageSender over the screen's voice send deps.
 */
class SendVoiceAction(
    private val activity: ChatMessagesActivity,
    private val file: File,
    private val durationMs: Long,
) : () -> Unit {
    override fun invoke() {
        val userId = UserSession2.getUserId(activity) ?: return
        val localId = System.currentTimeMillis()
        activity.lifecycleScope.launch {
            VoiceMessageSender(userId, durationMs, localId, file, activity.messageSendDeps).send()
        }
    }
}
