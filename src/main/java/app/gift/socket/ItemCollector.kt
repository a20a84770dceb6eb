package app.gift.socket

import app.dispatch3.DispatchAction2
import app.lantaren.chat.LantaRenChatItem

class ItemCollector(
    private val enabled: Boolean,
    private val owner: RoomEventHandler,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Throws ClassCastException for anything but a LantaRenChatItem, including null.
        val p1 = p1 as LantaRenChatItem
        if (this.enabled) {
            this.owner.roomHost.runOnUiThread(DispatchAction2(this.owner, 27, p1))
        } else {
            val queue: ChatItemCallbackQueue = this.owner.callbackQueue
            val newChatView = this.owner.roomHost.chatViewProvider()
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
