/*
 * Starts a voice recording in the background and hands the result to a coroutine on the main
 * thread.
 */
package app.voice

import android.media.MediaRecorder
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Creates a new voice file, starts recording into it and continues on the main thread.
 */
class StartRecordingContinuation(
    private val owner: VoiceRecordingController,
) {
    suspend fun start() {
        val deps = owner.deps
        // The name carries the current time in milliseconds, so successive recordings get distinct
        // files in the cache directory.
        val dst = File(deps.cacheDir() as File, "voice_${System.currentTimeMillis()}.m4a")
        deps.voiceFile.set(dst)

        var newRecorder: MediaRecorder? = null
        try {
            // If starting throws, newRecorder stays null and that null is still passed on, so the
            // main-thread step must handle a recorder that never started.
            newRecorder = VoiceRecordingController.startRecorder(owner, dst)
        } catch (e: Exception) {
            Log.w("C2CVoiceRecorder", "Failed to start voice recording", e)
        }

        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.Main, VoiceRecordingCoroutine(newRecorder, owner, dst, null) as suspend CoroutineScope.() -> Unit)
    }
}
