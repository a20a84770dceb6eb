/*
 * Plays SVGA drawables from one shared Choreographer frame callback instead of running a timer per
 * view. start resets the view's drawable and adds an entry carrying a start delay. doFrame then
 * turns elapsed frame time into a frame index on each vsync, fires onRepeat and onStep, and hands
 * finished entries to finish. Entries are dropped when their view detaches, its drawable is
 * swapped or the drawable is cleared. The unsynchronized list is shared by start, removeView and
 * doFrame, and the callback re-posts itself only while entries remain.
 */
package app.core.refresh

import com.opensource.svgaplayer.SVGADrawable
import android.view.Choreographer
import com.opensource.svgaplayer.SVGAImageView

internal object SvgaAnimatorPool : Choreographer.FrameCallback {
    private val active = ArrayList<SvgaPoolEntry>()

    fun start(view: SVGAImageView, startFrame: Int, lowFrameRate: Boolean) {
        val drawable = view.drawable as? SVGADrawable ?: return
        // Removing first keeps one entry per view, so a restart also resets its timing.
        removeView(view)
        val total = drawable.videoItem.frames
        val fps = drawable.videoItem.FPS
        // The start frame becomes a time offset at the movie's rate, e.g. frame 15 at 30 fps gives
        // 500,000,000 ns. doFrame subtracts this from the first frame time, so playback begins as
        // if 15 frames had already passed. A start past the last frame is not clamped here, so it
        // wraps or counts toward loops.
        val delay = if (fps > 0) (startFrame.coerceAtLeast(0).toLong() * 1_000_000_000L) / fps else 0L
        val clampedStart = startFrame.coerceIn(0, (total - 1).coerceAtLeast(0))
        drawable.cleared = false
        drawable.currentFrame = clampedStart
        active.add(SvgaPoolEntry(view = view, drawable = drawable, delayNanos = delay, lowFrameRate = lowFrameRate))
        val choreographer = Choreographer.getInstance()
        // Removing before posting keeps the callback from being queued twice for the same frame.
        choreographer.removeFrameCallback(this)
        choreographer.postFrameCallback(this)
    }

    /** Whether [view] is in the pool, playing or waiting for its start frame. */
    fun holds(view: SVGAImageView): Boolean = active.any { it.view === view }

    fun removeView(view: SVGAImageView) {
        active.removeAll { it.view == view }
    }

    override fun doFrame(frameTimeNanos: Long) {
        // This loop walks a copy because onRepeat, onStep and finish can call start or removeView.
        // The contains check skips entries that were already removed earlier in this pass.
        val snapshot = active.toList()
        for (entry in snapshot) {
            if (!active.contains(entry)) continue
            // Low frame rate snaps time down to 1/30 s steps, e.g. 1,050,000,000 ns gives tick 31
            // and then 1,033,333,333 ns.
            val time = if (entry.lowFrameRate) ((frameTimeNanos * 30L) / 1_000_000_000L) * 1_000_000_000L / 30L else frameTimeNanos
            val view = entry.view
            if (!view.isAttachedToWindow || view.drawable !== entry.drawable || entry.drawable.cleared) {
                active.remove(entry)
                continue
            }
            val total = entry.drawable.videoItem.frames
            val fps = entry.drawable.videoItem.FPS
            // An empty movie or zero FPS finishes at once, which keeps the divisions below away
            // from zero.
            if (total <= 0 || fps <= 0) {
                finish(entry, total)
                continue
            }
            // The first frame anchors startTime, shifted back by the start delay.
            if (entry.startTime == Long.MIN_VALUE) {
                entry.startTime = time - entry.delayNanos
                entry.lastFrameTime = time
            }
            val loops = view.loops
            // An endless loop that is hidden slides startTime forward by the gap, so it pauses in
            // place. A finite loop keeps its clock running while hidden, so it still ends on time.
            if (loops <= 0 && (!view.isAttachedToWindow || view.windowVisibility != android.view.View.VISIBLE || !view.isShown)) {
                entry.startTime += time - entry.lastFrameTime
                entry.lastFrameTime = time
                continue
            }
            entry.lastFrameTime = time
            val elapsed = (time - entry.startTime).coerceAtLeast(0L)
            // Example: 2.5 s elapsed at 20 fps with 40 frames gives 50 frames, loop 1 and frame
            // 10.
            val elapsedFrames = ((elapsed * fps) / 1_000_000_000L)
            val loop = elapsedFrames / total.toLong()
            if (loops > 0 && loop >= loops) {
                finish(entry, total)
                continue
            }
            if (loop > entry.lastLoop) {
                entry.lastLoop = loop
                view.callback?.onRepeat()
                // onRepeat may have stopped or restarted this view.
                if (!active.contains(entry)) continue
            }
            val frame = (elapsedFrames % total).toInt()
            // The frame is pushed only when it changes. Progress is (frame+1)/total, e.g. frame 9
            // of 40 gives 0.25.
            if (frame != entry.lastFrame) {
                entry.lastFrame = frame
                entry.drawable.currentFrame = frame
                view.callback?.onStep(frame, (frame + 1).toDouble() / total)
            }
        }
        // Once the list is empty the loop stops; the next start posts it again.
        if (active.isNotEmpty()) {
            val choreographer = Choreographer.getInstance()
            choreographer.removeFrameCallback(this)
            choreographer.postFrameCallback(this)
        }
    }

    /**
     * The fill mode chooses what stays visible after stopping: Forward keeps the last frame (0
     * when there are no frames), Backward keeps frame 0, and Clear marks the drawable cleared.
     * onFinished fires last.
     */
    private fun finish(entry: SvgaPoolEntry, total: Int) {
        active.remove(entry)
        entry.view.stopAnimation(entry.view.clearsAfterStop)
        when (entry.view.fillMode) {
            com.opensource.svgaplayer.SVGAImageView.FillMode.Forward -> entry.drawable.currentFrame = (total - 1).coerceAtLeast(0)
            com.opensource.svgaplayer.SVGAImageView.FillMode.Backward -> entry.drawable.currentFrame = 0
            com.opensource.svgaplayer.SVGAImageView.FillMode.Clear -> entry.drawable.cleared = true
        }
        entry.view.callback?.onFinished()
    }
}
