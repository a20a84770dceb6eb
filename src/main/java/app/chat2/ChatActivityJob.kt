/*
 * Asks the activity's message repository to sync page 1, and runCatching discards any exception it
 * throws.
 */
package app.chat2

import com.solvifen.app.feature.main.ChatMessagesActivity

internal class ChatActivityJob(
    private val activity: ChatMessagesActivity,
    private val peerUserId: Int,
) {
    suspend fun run() {
        runCatching {
            activity.messageRepository.value.syncPage(1)
        }
    }
}
