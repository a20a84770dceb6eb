package app.gift.socket

import android.view.View
import app.lantaren.chat.LantaRenChatItem
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView

class ItemCollector(
    private val enabled: Boolean,
    // The room's deps (RoomDeps2: runOnUiThread takes a block, chatViewProvider gives the chat view) and the room's chat queue.
    private val roomHost: RoomDeps2,
    private val callbackQueue: ChatItemCallbackQueue,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Throws ClassCastException for anything but a LantaRenChatItem, including null.
        val p1 = p1 as LantaRenChatItem
        if (this.enabled) {
            // A catch-up item goes into the chat view at once, placed by its ids (LantaRenChatView.mergeMessages).
            val chatView = this.roomHost.chatViewProvider() as? LantaRenChatView
            this.roomHost.runOnUiThread({ chatView?.mergeMessages(listOf(p1)); Unit })
        } else {
            val queue: ChatItemCallbackQueue = this.callbackQueue
            val newChatView = this.roomHost.chatViewProvider() as View?
            // The item is always queued, but only the first caller since the flag was cleared
            // posts the flush, so a burst of items within 32 ms shares one delayed flush.
            synchronized(queue.lock) {
                queue.chatView = newChatView
                queue.pending.add(p1)
                val alreadyScheduled = queue.scheduled
                if (!alreadyScheduled) {
                    queue.scheduled = true
                }
                if (alreadyScheduled) {
                    return Unit
                }
            }
            // Posted outside the lock; runs only when this call set the scheduled flag.
            queue.handler.postDelayed(queue.flushTask, 32L)
        }
        return Unit
    }
}
