package app.playback

import android.view.ViewGroup
import app.badge3.SvgaCache
import app.media3.VoiceGiftAnimationEvent
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import java.util.concurrent.atomic.AtomicInteger

/**
 * The room's full-screen gift animations, played over the room in [layer] (LantaRenProviders 24 builds it). The room's
 * gift handler (VoiceGiftSentHandler) hands it each gift animation and reads its backlog and recent failures to pick the
 * animation's tier; the gift banner host hands it the entries it held back (GiftBannerHost.flushPending) and releases it
 * on teardown (GiftBannerHost.release). SVGA animations play once each, one after another in arrival order; the other
 * kinds (mp4, gif, png) belong to the gift animation engine of another version (app/media3, kept out) and are passed over.
 */
class FullScreenVideoPlayback(private val layer: ViewGroup) {
    /** Animations waiting to play. */
    val pendingCount = AtomicInteger()

    /** Animations that failed to load since the last one played through. */
    val failureCount = AtomicInteger()

    private val waiting = ArrayDeque<String>()
    private var playing: SVGAImageView? = null

    /** Bumped by [releaseAll]; animations posted before it are dropped. */
    private val generation = AtomicInteger()

    fun handleEvent(entry: QueueEntry) {
        val event = entry as VoiceGiftAnimationEvent
        val url = event.animationUrl?.takeIf { event.animationType == "svga" } ?: return
        pendingCount.incrementAndGet()
        val gen = generation.get()
        // Gifts arrive on the room socket's thread; the views change on the main thread.
        layer.post {
            if (gen != generation.get()) {
                pendingCount.decrementAndGet()
                return@post
            }
            waiting.addLast(url)
            if (playing == null) playNext()
        }
    }

    private fun playNext() {
        val url = waiting.removeFirstOrNull() ?: return
        pendingCount.decrementAndGet()
        val view = SVGAImageView(layer.context)
        view.loops = 1
        view.callback = object : SVGACallback {
            override fun onPause() = Unit
            override fun onRepeat() = Unit
            override fun onStep(frame: Int, percentage: Double) = Unit
            override fun onFinished() {
                failureCount.set(0)
                finish(view)
            }
        }
        layer.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        playing = view
        SvgaCache.load(layer.context, view, url, onError = {
            failureCount.incrementAndGet()
            finish(view)
        })
    }

    /** Removes [view] once it ended or failed, and plays the next animation. */
    private fun finish(view: SVGAImageView) {
        if (playing !== view) return
        playing = null
        view.callback = null
        view.stopAnimation(true)
        layer.removeView(view)
        playNext()
    }

    fun releaseAll() {
        generation.incrementAndGet()
        pendingCount.addAndGet(-waiting.size)
        waiting.clear()
        playing?.let { finish(it) }
    }
}
