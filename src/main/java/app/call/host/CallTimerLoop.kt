/*
 * Refreshes the call screen once a second until its coroutine is cancelled. Each pass updates the
 * elapsed-time label, the cost label and the auto-hangup countdown.
 */
package app.call.host

import com.solvifen.app.R
import com.solvifen.app.feature.call.CallActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

internal suspend fun CallActivity.callTimerLoop(durationStartedAtMs: Long?, hasReportedEnd: Boolean, callState: CallState, autoHangupAtMs: Long?) {
    while (coroutineContext.isActive) {
        // The arguments are read once, so their values stay the same for the whole loop.
        if (durationStartedAtMs != null && !hasReportedEnd) {
            // Elapsed time uses the monotonic elapsedRealtime clock and is floored at zero. For
            // example, 125 s gives 2 minutes and 5 seconds, shown as "02:05".
            val elapsedSeconds = ((android.os.SystemClock.elapsedRealtime() - durationStartedAtMs) / 1000L).coerceAtLeast(0L)
            val minutes = elapsedSeconds / 60L
            val seconds = elapsedSeconds % 60L
            val durationText = getString(R.string.call_live)
            val timerText = "%02d:%02d".format(minutes, seconds)
            binding.adSlot.text = getString(R.string.call_duration_timer, durationText, timerText)
        }
        updateCostLabel(callState, CallActivity.remainingSeconds(callState))
        if (autoHangupAtMs != null) {
            // The countdown is clamped to 0..99 seconds, so a deadline that has already passed
            // shows 0.
            val remainingSeconds = ((autoHangupAtMs - android.os.SystemClock.elapsedRealtime()) / 1000L).coerceIn(0L, 99L)
            binding.title.text = getString(R.string.call_auto_end, remainingSeconds)
        }
        delay(1000L)
    }
}
