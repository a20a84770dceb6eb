package app.image.webp

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.frames.DecodedFrame
import com.solvifen.app.core.image.webp.WebPNative

/**
 * The frame clock of the running animated WebP drawables (main thread). Each tick shows a decoded
 * frame once its time has come and asks for the next one: the reader renders it off the main
 * thread into a pool bitmap other than the shown one, and the result comes back here. A frame
 * that fails to decode stops its drawable.
 */
internal object AutoScrollHandle {
    val animations = ArrayList<AnimatedWebPDrawable>()

    private val handler = Handler(Looper.getMainLooper())
    private val tickRunnable = Runnable { tick() }

    fun tick() {
        val now = SystemClock.uptimeMillis()
        var nextDue = Long.MAX_VALUE
        for (drawable in ArrayList(animations)) {
            if (drawable.released || drawable.failed || !drawable.running) {
                animations.remove(drawable)
                continue
            }
            // A hidden drawable keeps its place but decodes nothing until it shows again.
            if (!drawable.isVisible) continue
            val pending = drawable.pendingFrame
            if (pending != null && now >= drawable.scheduleTime) {
                show(drawable, pending, now)
            }
            if (drawable.pendingFrame == null && !drawable.loading) {
                decodeNext(drawable)
            }
            if (drawable.pendingFrame != null) {
                nextDue = minOf(nextDue, drawable.scheduleTime)
            }
        }
        handler.removeCallbacks(tickRunnable)
        if (nextDue != Long.MAX_VALUE) {
            handler.postAtTime(tickRunnable, nextDue)
        }
    }

    private fun show(drawable: AnimatedWebPDrawable, frame: DecodedFrame, now: Long) {
        drawable.pendingFrame = null
        drawable.frameIndex = frame.slot
        drawable.decodedFrame = frame.index
        drawable.frameDelay = frame.durationMs
        drawable.lastUpdate = now
        drawable.scheduleTime = now + frame.durationMs
        drawable.invalidateSelf()
    }

    private fun decodeNext(drawable: AnimatedWebPDrawable) {
        drawable.loading = true
        val slot = (drawable.frameIndex + 1) % drawable.frames.size
        drawable.decodeExecutor.execute {
            val frame = decode(drawable, slot)
            drawable.deliverExecutor.execute {
                drawable.loading = false
                if (drawable.released) return@execute
                if (frame == null) {
                    drawable.failed = true
                    drawable.stop()
                    return@execute
                }
                drawable.pendingFrame = frame
                tick()
            }
        }
    }

    /** Steps the reader to its next frame and renders it into the pool bitmap [slot]; null on failure. */
    private fun decode(drawable: AnimatedWebPDrawable, slot: Int): DecodedFrame? {
        val handle = drawable.reader.nativeHandle
        if (handle == 0L) return null
        val duration = WebPNative.readerAdvance(handle)
        if (duration < 0) return null
        val pixels = drawable.pixelBuffer
        pixels.rewind()
        if (!WebPNative.readerRender(handle, pixels, drawable.width, drawable.height)) return null
        pixels.rewind()
        drawable.frames[slot].copyPixelsFromBuffer(pixels)
        // Frame times of 10 ms or less are shown for 100 ms, as browsers do.
        val durationMs = if (duration <= 10) 100L else duration.toLong()
        val index = drawable.frameCache.record(durationMs)
        return DecodedFrame(index, slot, durationMs)
    }
}
