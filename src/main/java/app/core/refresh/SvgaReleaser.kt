/*
 * Keeps registered SVGA views stepping on a shared clock of 1/30 s ticks from one Choreographer
 * callback. register tracks attached views, while a detached view instead gets an
 * AttachStateListener kept in a view tag. It also hooks an OnDrawListener on the root view so any
 * draw can restart the loop. doFrame prunes detached views and stops rescheduling when no visible
 * view shows an SVGA drawable. Otherwise it derives every frame from the absolute frame time, so
 * views with the same movie stay in step.
 */
package app.core.refresh

import com.solvifen.app.R
import com.opensource.svgaplayer.SVGADrawable
import android.view.Choreographer
import app.agency.AttachStateListener
import com.opensource.svgaplayer.SVGAImageView

internal object SvgaReleaser : Choreographer.FrameCallback {
    private val views = ArrayList<SVGAImageView>()
    private var scheduled = false
    private var lastFrameSecond = Long.MIN_VALUE

    fun register(view: SVGAImageView) {
        if (!view.isAttachedToWindow) {
            if (view.getTag(R.id.svga_releaser_tag) == null) {
                val listener = AttachStateListener(view, 8)
                view.setTag(R.id.svga_releaser_tag, listener)
                view.addOnAttachStateChangeListener(listener)
            }
            return
        }
        if (!views.contains(view)) {
            views.add(view)
            // Resetting the last tick makes the next doFrame step frames even within the same
            // tick, so a new view is set at once.
            lastFrameSecond = Long.MIN_VALUE
        }
        val rootView = view.rootView
        if (rootView.getTag(R.id.svga_releaser_observer) == null) {
            // A draw of the window restarts the frame loop if it stopped while nothing was shown.
            val listener = android.view.ViewTreeObserver.OnDrawListener { scheduleFrame() }
            val ok = runCatching { rootView.viewTreeObserver.addOnDrawListener(listener) }.isSuccess
            // The tag is set only after a successful add, so a failed add is tried again on the
            // next register.
            if (ok) rootView.setTag(R.id.svga_releaser_observer, listener)
        }
        scheduleFrame()
    }

    /**
     * Only the view list and the pending attach listener are dropped; the root draw listener stays
     * on the root view.
     */
    fun unregister(view: SVGAImageView) {
        views.remove(view)
        val existing = view.getTag(R.id.svga_releaser_tag)
        val listener = existing as? android.view.View.OnAttachStateChangeListener
        if (listener != null) {
            view.removeOnAttachStateChangeListener(listener)
            view.setTag(R.id.svga_releaser_tag, null)
        }
    }

    private fun scheduleFrame() {
        // The scheduled flag stops double posts, and an empty list needs no callback.
        if (scheduled || views.isEmpty()) return
        scheduled = true
        Choreographer.getInstance().postFrameCallback(this)
    }

    override fun doFrame(frameTimeNanos: Long) {
        scheduled = false

        views.removeAll { !it.isAttachedToWindow }

        var active = 0
        for (view in views) {
            if (!view.isAttachedToWindow || view.windowVisibility != android.view.View.VISIBLE || !view.isShown) continue
            if (view.drawable is SVGADrawable) active++
        }
        // No reschedule happens here; the root draw listener calls scheduleFrame again when the
        // window draws.
        if (active == 0) return

        // This value counts 1/30 s ticks, not seconds.
        val timeSeconds = (frameTimeNanos * 30) / 1_000_000_000L
        if (timeSeconds != lastFrameSecond) {
            lastFrameSecond = timeSeconds
            for (view in views) {
                if (!view.isAttachedToWindow || view.windowVisibility != android.view.View.VISIBLE || !view.isShown) continue
                val drawable = view.drawable as? SVGADrawable ?: continue
                val entity = drawable.videoItem
                val frameCount = entity.frames
                val fps = entity.FPS
                if (frameCount <= 1 || fps <= 0) continue
                // Example: tick 90 (3 s) at 20 fps with 40 frames gives 90*20/30 = 60, and 60 % 40
                // = 20.
                val frame = ((timeSeconds * fps) / 30L % frameCount).toInt()
                if (frame != drawable.currentFrame) {
                    view.stepToFrame(frame, false)
                }
            }
        }

        scheduleFrame()
    }
}
