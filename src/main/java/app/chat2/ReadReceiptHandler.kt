/*
 * Applies a receipt event to the open chat when it comes from that chat's peer, mapping the read
 * and delivered types onto updateReadState.
 */
package app.chat2

import com.solvifen.app.feature.main.ChatMessagesActivity
import app.realtime.C2CReceiptEvent

class ReadReceiptHandler(
    private val event: C2CReceiptEvent,
    private val activity: ChatMessagesActivity,
) {
    suspend fun run() {
        val type = event.type
        if (event.peer_user_id != activity.peerUserId) return
        val lastId = event.last_message_id
        if (type == "c2c.conversation_read") {
            activity.updateReadState(lastId, lastId)
        } else if (type == "c2c.conversation_delivered") {
            // Delivered sets only the second argument; other types are ignored.
            activity.updateReadState(0L, lastId)
        }
    }
}
