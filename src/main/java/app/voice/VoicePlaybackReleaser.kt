/*
 * Stops voice playback and clears the shared playback state held in PlaybackDeps.
 */
package app.voice

import android.media.MediaPlayer
import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException

class VoicePlaybackReleaser(val session: PlaybackDeps) {

    fun release() {
        val deps = session
        // The ticker job is cancelled and cleared first, so it stops running while the player and
        // message id are cleared below.
        val ticker = deps.playbackTickerJob.get()
        if (ticker != null) ticker.cancel()
        deps.playbackTickerJob.set(null)
        val playerToRelease: MediaPlayer? = deps.mediaPlayer.get()
        deps.mediaPlayer.set(null)
        if (playerToRelease != null) {
            // Listeners are detached before the player is handed off, so no callback from the old
            // player runs after its slot is cleared.
            playerToRelease.setOnPreparedListener(null)
            playerToRelease.setOnCompletionListener(null)
            playerToRelease.setOnErrorListener(null)
            val releaseTask = RunnableTask(playerToRelease, 0)
            try {
                deps.releaseExecutor.execute(releaseTask)
            } catch (error: RejectedExecutionException) {
                Log.w("C2CVoicePlayback", "Release executor rejected the player; releasing inline", error)
                releaseTask.run()
            }
        }
        // The adapter hears of the stop only when a message was actually playing; the id is
        // cleared either way.
        if (deps.playingMessageId.get() != null) {
            deps.voicePlaybackAdapter.invoke(null, 0L)
        }
        deps.playingMessageId.set(null)
    }

    companion object {
        /**
         * Runs on one thread, so tasks submitted to it run one at a time in submission order.
         */
        val releaseExecutor: ExecutorService =
            Executors.newSingleThreadExecutor(NamedThreadFactory(0))
    }
}
