/*
 * Shuts down a recorder and passes whether the stop succeeded to FinishRecordingContinuation on
 * the main thread.
 */
package app.voice

import android.media.MediaRecorder
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Stops and releases the recorder, then finishes the recording on the main thread.
 */
class StopRecordingContinuation(
    private val recorder: MediaRecorder?,
    private val cancelled: Boolean,
    private val file: File?,
    private val owner: VoiceRecordingController,
    private val durationMs: Long,
) {
    suspend fun stop() {
        val result = Ref.BooleanRef()
        // The flag starts true and becomes false only when stop() throws; with a null recorder it
        // stays true and the later checks decide alone.
        result.element = true
        val r = recorder
        if (r != null) {
            try {
                r.stop()
            } catch (e: Exception) {
                result.element = false
                Log.w("C2CVoiceRecorder", "Failed to stop voice recording cleanly", e)
            } finally {
                // reset and release are each tried separately with their exceptions ignored, so a
                // failing reset still lets release run.
                try {
                    r.reset()
                } catch (_: Exception) {
                }
                try {
                    r.release()
                } catch (_: Exception) {
                }
            }
        }

        withContext(Dispatchers.Main) {
            FinishRecordingContinuation(cancelled, file, owner, result, durationMs).finish()
        }
    }
}
