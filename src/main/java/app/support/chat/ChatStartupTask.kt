/*
 * Collects ChatRealtime.eventChannelRef and passes each event to an EarningsCallback bound to this
 * activity until that flow ends.
 */
package app.support.chat

import app.realtime.ChatRealtime
import app.agency.archive.EarningsCallback
import com.solvifen.app.feature.support.SupportChatActivity

private suspend fun SupportChatActivity.chatStartupTask() {
    val channel = ChatRealtime.eventChannelRef
    channel.collect(
        EarningsCallback(this, 20)
    )
}
