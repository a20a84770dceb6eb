/*
 * Forwards each received count to the activity's message repository, asking it to sync that page.
 */
package app.chat2

import com.solvifen.app.feature.main.ChatMessagesActivity

internal class ChatCountCollector(private val activity: ChatMessagesActivity) {

    suspend operator fun invoke(count: Int) {
        activity.messageRepository.value.syncPage(count)
    }
}
