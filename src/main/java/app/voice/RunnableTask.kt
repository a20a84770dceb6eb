package app.voice

import com.solvifen.app.feature.voice.VoiceSeatView

/**
 * Kind 0 releases a voice row's player on the release thread (VoicePlaybackReleaser). Kind 4 is the seat image's end step (VoiceSeatView.loadBackgroundImage, kind 4): posted on the next frame when the image's
 * animation has played, 1.5 s after a failed load (ViewAction) and 8 s after the load began, whichever comes first;
 * it clears the seat image (ImageLoader.cancelLoad hides it) and drops the other pending steps.
 */
class RunnableTask(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as android.media.MediaPlayer).release()
            4 -> (target as VoiceSeatView).clearSeatImage()
        }
    }
}
