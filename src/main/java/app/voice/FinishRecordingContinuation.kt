/*
 * Decides on the main thread whether a stopped recording is sent or thrown away, with a toast for
 * each discarded case.
 */
package app.voice

import com.solvifen.app.R
import android.widget.Toast
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Reports the outcome of a stopped recording and sends the file when it is usable.
 */
class FinishRecordingContinuation(
    private val cancelled: Boolean,
    private val file: File?,
    private val owner: VoiceRecordingController,
    stopResult: Ref.BooleanRef,
    private val durationMs: Long,
) {
    private val result = stopResult

    fun finish() {
        val deps = owner.deps
        // The checks run in order: cancellation, a failed stop, then a recording shorter than 900
        // ms; each deletes the file and returns before any send.
        if (cancelled) {
            file?.delete()
            Toast.makeText(deps.context, R.string.voice_cancelled, Toast.LENGTH_SHORT).show()
            return
        }
        if (!result.element) {
            file?.delete()
            Toast.makeText(deps.context, R.string.voice_record_failed, Toast.LENGTH_SHORT).show()
            return
        }
        if (durationMs < 900L) {
            file?.delete()
            Toast.makeText(deps.context, R.string.voice_record_failed, Toast.LENGTH_SHORT).show()
            return
        }
        // A missing or already deleted file ends silently, with no toast.
        val sendFile = file ?: return
        if (!sendFile.exists()) return
        // The reported duration is capped at one minute, so 75,000 ms is sent as 60,000.
        deps.sendVoiceMessageFile.invoke(sendFile, durationMs.coerceAtMost(60_000L))
    }
}
