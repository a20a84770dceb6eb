/*
 * Takes the latest stats snapshot from VoiceSessionController under snapshotLock and clears it, so
 * several updates are merged into one delivery. It then calls each live listener outside the lock.
 * Under the lock again, it clears stateDirty if nothing new arrived, or works out a delay so
 * flushes stay about 100 ms apart. The repost goes onto mainHandler after the lock is released.
 */
package app.cybeza

import android.os.SystemClock
import app.util3.AppUtils

/**
 * 合并快速到来的快照，约 100ms 批量通知一次监听器。
 */
internal class FlushPendingRunnable : Runnable {

    override fun run() {
        // snapshotLock 内取出 cachedSnapshot，并把 cachedSnapshot 置 null
        var snap: Map<Int, Int>? = null
        var delay: Long? = null
        synchronized(VoiceSessionController.snapshotLock) {
            snap = VoiceSessionController.cachedSnapshot
            VoiceSessionController.cachedSnapshot = null
            if (snap != null) {
                // The timestamp only moves when a snapshot was actually taken, so the next delay
                // is measured from the last real flush.
                VoiceSessionController.stateTimestamp = SystemClock.uptimeMillis()
            }
        }
        if (snap != null) {
            val listeners = VoiceSessionController.liveListeners()
            if (listeners.isNotEmpty()) {
                for (l in listeners) {
                    try {
                        // The lock is not held while listener code runs.
                        l.onStatsUpdated(snap!!)
                    } catch (t: Throwable) {
                        // A throwing listener is passed to createFailure, and the rest are still
                        // notified.
                        AppUtils.createFailure(t)
                    }
                }
            }
        }
        // 锁内再次检查是否还有新数据；同时计算下一拍调度延迟（出锁后再 post）
        synchronized(VoiceSessionController.snapshotLock) {
            if (VoiceSessionController.cachedSnapshot == null) {
                // With stateDirty false and nothing reposted, the flush loop stops until new data
                // arrives.
                VoiceSessionController.stateDirty = false
            } else {
                val now = SystemClock.uptimeMillis()
                var sinceLastFlush = now - VoiceSessionController.stateTimestamp
                if (sinceLastFlush < 0) sinceLastFlush = 0
                // If the last flush was 30 ms ago the delay is 70; at 150 ms it is -50, clamped to
                // 0 and posted at once.
                var d = 100L - sinceLastFlush
                if (d < 0) d = 0
                delay = d
            }
        }
        if (delay != null) {
            val d = delay!!
            val h = VoiceSessionController.mainHandler
            val r = VoiceSessionController.clearIdleRunnable
            if (d <= 0) h.post(r) else h.postDelayed(r, d)
        }
    }
}
