/*
 * Drives per-frame work for several animated views from Choreographer callbacks, with the kind
 * fixed at construction choosing the target type. Kinds 0, 1 and 4 first clear the target's
 * frameScheduled flag, because a posted callback fires only once. They then redraw, repost
 * themselves, or let the loop stop. Kinds 0 and 1 throttle redraws to 30 ticks per second by
 * comparing the current tick with the last one drawn. Kind 4 steps the carousel's autoplay timer
 * and trail animation, and kind 5 only refreshes the slider state.
 */
package app.voice.room

import android.view.Choreographer
import android.view.View
import animation.FrameClock
import app.core.refresh.postFrame
import app.games.slider.GamesSliderState
import com.solvifen.app.feature.main.PartyCarouselView
import com.solvifen.app.feature.voice.CpHeartsOverlayView
import com.solvifen.app.feature.voice.VoiceRippleOverlayView
import kotlin.math.ceil

/*
 * FrameCallbackDispatcher's kinds 0, 1, 4, 5, of another version (kept out of the build, under its
 * own name so the two never meet): no file in the tree builds these kinds, and they read classes or members
 * that this version does not hold.
 */
class FrameCallbackDispatcher2(
    val target: Any,
    val kind: Int,
) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
        when (kind) {
            0 -> {
                with(target as CpHeartsOverlayView) ref@{
                    frameScheduled = false
                    // Returning here leaves frameScheduled false and posts nothing, so frames stop
                    // until the view schedules again.
                    if (!active || !isShown || windowVisibility != View.VISIBLE) return@ref
                    // Converts frame time to 1/30-second ticks. For example, 1_050_000_000 ns
                    // gives 31 (31.5 truncated).
                    val t = frameTimeNanos * 30 / 1_000_000_000L
                    if (t == lastBurstTime) {
                        scheduleFrame()
                    } else {
                        lastBurstTime = t
                        invalidate()
                    }
                }
            }
            1 -> {
                with(target as VoiceRippleOverlayView) {
                    frameScheduled = false
                    // Same 1/30 s tick as the previous frame waits for the next frame instead of
                    // redrawing.
                    val t = frameTimeNanos * 30 / 1_000_000_000L
                    if (t == lastSecond) {
                        frameScheduled = true
                        Choreographer.getInstance().postFrameCallback(this@FrameCallbackDispatcher2)
                    } else {
                        lastSecond = t
                        if (hasRipples() && isActive()) {
                            // The dirty radius is the scaled radius rounded up plus a 2 px margin.
                            // For example, radius 10 at scale 1.25 gives 12.5, rounded to 13, plus
                            // 2 is 15. The right and bottom edges get +1 because Rect excludes
                            // them.
                            val r = ceil((radius * scale).toDouble()).toFloat().toInt() + 2
                            val cx = centerX.toInt()
                            val cy = centerY.toInt()
                            bounds.set(cx - r, cy - r, cx + r + 1, cy + r + 1)
                            // Clips the ripple box to the clip rect. With no overlap the box
                            // becomes empty and nothing is invalidated.
                            if (!bounds.intersect(clip)) {
                                bounds.setEmpty()
                            }
                        } else {
                            bounds.setEmpty()
                        }
                        // onBoundsChanged fires only when the box actually moves or resizes. An
                        // empty box skips invalidate.
                        if (bounds != prevBounds) {
                            prevBounds.set(bounds)
                            onBoundsChanged()
                        }
                        if (!bounds.isEmpty) {
                            invalidate()
                        }
                    }
                }
            }
            4 -> {
                with(target as PartyCarouselView) {
                    frameScheduled = false
                    val playing = isPlaying()
                    // dt is milliseconds since the previous frame, clamped to 0..64 so a stall
                    // does not jump the animation. It is 0 on the first frame after a reset.
                    val dt = if (lastFrameTime == 0L) 0L else ((frameTimeNanos - lastFrameTime) / 1_000_000L).coerceIn(0L, 64L)
                    lastFrameTime = frameTimeNanos
                    if (playing && !isPaused) {
                        if (items.size > 1) {
                            dt.takeIf { it > 0L }?.let { elapsed ->
                                val old = timer.accumulated
                                val new = old + elapsed
                                timer.accumulated = new
                                val threshold = timer.period - 520L
                                // The page flips once, at the frame where the accumulated time
                                // crosses period - 520. For example, with period 3000 the
                                // threshold is 2480, and old 2470 to new 2486 triggers the flip.
                                // No flip happens while a page change is still pending.
                                if (old < threshold && new >= threshold && pendingTarget == null) {
                                    showPage(1, forward = true)
                                }
                            }
                        } else {
                            scrollOffset += dt
                        }
                        if (trailPosition >= 0L) {
                            trailPosition += dt
                            // The trail runs for 600 ms of accumulated dt, then is marked inactive
                            // with -1.
                            if (trailPosition > 600L) {
                                trailPosition = -1L
                            }
                            invalidate()
                        }
                    }
                    advance()
                    // When playback has stopped and no page change is pending, the loop ends.
                    // lastFrameTime is reset, so the next start begins with dt 0.
                    if (!playing && pendingTarget == null) {
                        lastFrameTime = 0L
                    } else {
                        scheduleNext()
                    }
                }
            }
            5 -> (target as GamesSliderState).refresh()
        }
    }
}
