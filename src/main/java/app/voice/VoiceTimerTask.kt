/*
 * Drives the recording timer label and the stop action for a recording, chosen by mode.
 */
package app.voice

import android.os.SystemClock
import android.view.View
import android.widget.TextView
import java.util.Locale

class VoiceTimerTask(private val owner: VoiceRecordingController, private val mode: Int) : Runnable {

    override fun run() {
        // Mode 0 updates the timer; any other value stops an active recording.
        when (mode) {
            0 -> {
                val nowMs = SystemClock.elapsedRealtime()
                val deps = owner.deps
                // Clamped at zero in case the stored start time is later than now.
                val elapsedMs = (nowMs - deps.voiceStartElapsedMs.get()).coerceAtLeast(0L)
                val totalSeconds = (elapsedMs / 1000L).toInt()
                val minutes = totalSeconds / 60
                // For 75,400 ms elapsed, totalSeconds is 75, giving "01:15".
                val seconds = totalSeconds % 60
                (deps.tvVoiceTimer() as TextView).text = String.format(Locale.US, "%02d:%02d", minutes, seconds)
                // The label reposts the stored runnable every 200 ms only while recording, so
                // clearing isRecording ends the loop after at most one more update.
                if (deps.isRecording.get()) {
                    (deps.tvVoiceTimer() as TextView).postDelayed(deps.voiceTimerRunnable.get()!!, 200)
                }
            }
            else -> {
                val deps = owner.deps
                if (deps.isRecording.get()) {
                    // The flags are cleared before stopRecording, so a second run of this task
                    // finds isRecording false and does nothing.
                    deps.voiceCancelMode.set(false)
                    deps.isRecording.set(false)
                    (deps.holdToTalk() as View).isPressed = false
                    owner.stopRecording()
                }
            }
        }
    }
}
