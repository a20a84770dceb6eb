/*
 * Deduplicates banner requests by dedupeKey, buffers up to maxPendingSize of them and hands them
 * one at a time to the controller. showNext moves an entry into controller.queue and starts
 * playNext when the controller is idle. It then waits for either controller.onDismissed or a
 * delayMs timeout before sending the next entry. generation tags each timeout, so one made stale
 * by a later showNext or clearQueue does nothing.
 */
package gift.banner

import android.os.Handler
import android.os.Looper
import app.util5.PathParser

/**
 * 公屏 banner 的去重佇列，按固定間隔把項目交給 [GiftBannerController]。
 */
class GiftBannerQueue(val controller: GiftBannerController) {
    /** 最近出現過的 dedupeKey，用來去重。 */
    val recentKeys = LinkedHashSet<String>()
    val maxRecentKeys = 64

    val handler = Handler(Looper.getMainLooper())
    var released = false

    /** 每次交出項目時遞增；逾時 callback 用它判斷自己是否已過期。 */
    var generation = 0

    val pending = ArrayDeque<GiftOrBag>()
    val maxPendingSize = 16

    var busy = false

    fun enqueue(entry: GiftOrBag) {
        if (released) return
        val key = entry.dedupeKey
        if (key != null) {
            if (key in recentKeys) return
            recentKeys.add(key)
            // LinkedHashSet keeps insertion order, so the 65th key evicts the oldest one; a null
            // key is never deduplicated.
            while (recentKeys.size > maxRecentKeys) {
                val first = recentKeys.firstOrNull() ?: break
                recentKeys.remove(first)
            }
        }
        // 滿了就丟掉最舊的一筆。
        if (pending.size >= maxPendingSize) pending.removeFirstOrNull()
        pending.addLast(entry)
        if (!busy) showNext()
    }

    fun clearQueue() {
        pending.clear()
        busy = false
        // 讓尚未觸發的逾時 callback 失效。
        generation++
        runCatching { controller.reset() }
    }

    fun showNext() {
        if (busy || released) return
        val entry = pending.removeFirstOrNull() ?: return
        busy = true
        val model = entry.model
        val onClick = entry.onClick
        // A detached root discards this entry and tries the next, so entries drain one by one
        // until the view is attached or pending is empty.
        if (!PathParser.isAttachedAlive(controller.rootView)) {
            controller.reset()
            busy = false
            showNext()
            return
        }
        val item = QueueItem(model, onClick)
        val controllerQueue = controller.queue
        if (controllerQueue.size >= controller.maxQueueSize) runCatching { controllerQueue.removeFirst() }
        controllerQueue.addLast(item)
        if (!controller.busy) controller.playNext()
        val token: Int = ++generation
        handler.postDelayed({
            if (token == generation) {
                busy = false
                showNext()
            }
        }, delayMs)
    }

    /** 交出一個項目後，最多等這麼久再交下一個。 */
    val delayMs = 24_520L

    init {
        // Ends the wait early when the controller's queue runs dry.
        controller.onDismissed = {
            busy = false
            showNext()
        }
    }
}
