/*
 * Holds the banner pieces for one screen and buffers playback entries in pending until they may be
 * shown. flushPending sends them to svgaPlayer only when a player exists, enabled is true, paused
 * is false and the host callbacks allow it. release empties pending and shuts down the player,
 * queue and combo banner.
 */
package gift.banner

import app.playback.FullScreenVideoPlayback
import app.playback.QueueEntry
import app.lantaren.effects.PrefChangeListener
import java.util.Collections

/**
 * 公屏 banner 的宿主：持有待送佇列、banner 佇列、控制器及播放器。
 */
class GiftBannerHost(val host: GiftBannerHostDeps) {
    var enabled: Boolean = true

    var active: Boolean = true

    var paused: Boolean = false

    var pendingJob: PrefChangeListener? = null
    var secondaryJob: PrefChangeListener? = null

    fun flushPending() {
        val svga = svgaPlayer ?: return
        if (!enabled || !host.canShow.invoke() || host.isBlocked.invoke() || host.isHidden.invoke() || paused) return
        // Copies and clears under the list's lock, then delivers outside it; an empty list returns
        // from flushPending before anything is delivered.
        val flushed = synchronized(pending) {
            if (pending.isEmpty()) return
            val snapshot = pending.toList()
            pending.clear()
            snapshot
        }
        flushed.forEach {
            try {
                svga.handleEvent(it)
            } catch (e: Exception) {
            }
        }
    }

    fun release() {
        pending.clear()
        svgaPlayer?.releaseAll()
        try { queue?.clearQueue() } catch (e: Exception) {}
        try { comboBanner?.hide() } catch (e: Exception) {}
    }

    var comboBanner: GiftComboBanner? = null
    var svgaPlayer: FullScreenVideoPlayback? = null
    var controller: GiftBannerController? = null
    var queue: GiftBannerQueue? = null

    /** 暫時不能播放時先緩存在這裡，由 [flushPending] 送出。 */
    val pending: MutableList<QueueEntry> = Collections.synchronizedList(ArrayList<QueueEntry>())
}
