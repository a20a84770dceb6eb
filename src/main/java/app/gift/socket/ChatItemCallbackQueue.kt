package app.gift.socket

import android.os.Handler
import android.os.Looper
import android.view.View
import app.lantaren.chat.LantaRenChatItem
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView

/**
 * The room event handler's main-thread queue: chat items that arrive in a burst are batched into
 * one flush into the chat view (ItemCollector posts [flushTask] 32 ms after the first), and other
 * work, such as applying the latest seat display, is posted behind them.
 */
class ChatItemCallbackQueue {
    val lock = Any()
    val handler = Handler(Looper.getMainLooper())

    /** The room's chat view (a LantaRenChatView) the next flush goes to; set with each queued item. */
    var chatView: View? = null
    val pending = ArrayList<LantaRenChatItem>()

    /** True while a flush is posted and not yet run. */
    var scheduled = false

    val flushTask = Runnable {
        val view: View?
        val items: List<LantaRenChatItem>
        synchronized(lock) {
            scheduled = false
            view = chatView
            items = ArrayList(pending)
            pending.clear()
        }
        if (view is LantaRenChatView && items.isNotEmpty()) view.mergeMessages(items)
    }

    fun post(block: () -> Unit) {
        handler.post { block() }
    }

    /** Drops the chat items not yet flushed (a live chat clear). */
    fun reset() {
        synchronized(lock) { pending.clear() }
    }

    /** Drops everything still waiting: queued chat items and posted work. */
    fun clear() {
        handler.removeCallbacksAndMessages(null)
        synchronized(lock) {
            pending.clear()
            scheduled = false
        }
    }
}
