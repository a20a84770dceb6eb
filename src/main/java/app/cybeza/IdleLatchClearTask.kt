package app.cybeza

import android.os.SystemClock

/**
 * VoiceSessionController.clearIdleRunnable: posted once per burst of stats (stateDirty), it
 * marks the burst handled and hands the merged snapshot to the listeners.
 */
class IdleLatchClearTask : Runnable {
    override fun run() {
        val controller = VoiceSessionController
        val stats = synchronized(controller.snapshotLock) {
            controller.stateDirty = false
            controller.stateTimestamp = SystemClock.uptimeMillis()
            controller.snapshotMap
        }
        if (stats.isNotEmpty()) controller.dispatchToListeners { it.onStatsUpdated(stats) }
    }
}
