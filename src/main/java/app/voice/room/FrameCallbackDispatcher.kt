/*
 * Runs one Choreographer frame for a target chosen by kind. Kind 2 runs a Runnable, kind 3
 * advances a looping view's animation, and any other kind drives a FrameClock. The FrameClock path
 * watches frame gaps for sustained slow frames, passes elapsed time to its callbacks, prunes and
 * merges its callback lists, and reposts itself while callbacks remain.
 */
package app.voice.room

import android.view.Choreographer
import android.view.View
import animation.FrameClock
import app.core.refresh.postFrame
import com.solvifen.app.feature.profile.userhome.CpInfinityLoopView

class FrameCallbackDispatcher(
    val target: Any,
    val kind: Int,
) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
        when (kind) {
            2 -> (target as Runnable).run()
            3 -> {
                with(target as CpInfinityLoopView) ref@{
                    // Cleared first so that the repost check below can schedule the next frame.
                    isFrameScheduled = false
                    if (!isRunning) return@ref
                    // Splits time into 1/30 s buckets, so the view redraws at most once per
                    // bucket; 1.5 s gives t = 45.
                    val t = frameTimeNanos * 30 / 1_000_000_000L
                    if (t != startTime && isShown && windowVisibility == View.VISIBLE) {
                        startTime = t
                        // Fraction of the way through a 3 s cycle: 4.5 s gives 1.5/3 = 0.5.
                        progress = (frameTimeNanos % 3_000_000_000L).toFloat() / 3_000_000_000L.toFloat()
                        invalidate()
                    }
                    if (isRunning && !isFrameScheduled) {
                        isFrameScheduled = true
                        postFrame(frameCallback, true)
                    }
                }
            }
            else -> {
                with(target as FrameClock) {
                    frameScheduled = false
                    val start = startNanos
                    // startNanos is 0 on the first frame after the callback list emptied, so no
                    // gap is measured on that frame.
                    if (start != 0L) {
                        springState?.let { state ->
                            val dtMs = (frameTimeNanos - start) / 1_000_000f
                            // Measuring stops once the state is stiff, and gaps over 250 ms are
                            // ignored so that pauses do not count as frame time.
                            if (!(state.stiff || dtMs > 250f)) {
                                state.value += dtMs
                                // Frames over 24 ms record the accumulated time in a three-slot
                                // ring.
                                if (dtMs > 24f) {
                                    val count = state.count
                                    state.velocity[count % 3] = state.value
                                    state.count = count + 1
                                    // three long frames recorded within one second
                                    if (state.count >= 3) {
                                        // Compares against the slot written two long frames
                                        // earlier: with count 2, slot 2 is written and slot 0 is
                                        // compared.
                                        if (state.value - state.velocity[(count - 2) % 3] <= 1000f) {
                                            state.stiff = true
                                            state.listener?.invoke(true)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    startNanos = frameTimeNanos
                    // Time since startTimeNanos in ms, first truncated to whole microseconds:
                    // 2_500_400 ns gives 2.5.
                    elapsedMs = ((frameTimeNanos - startTimeNanos) / 1_000L).toFloat() / 1_000f
                    dispatching = true
                    val callbacks = callbacks
                    val removed = removedCallbacks
                    var index = 0
                    while (index < callbacks.size) {
                        val callback = callbacks[index]
                        // Drops callbacks that are marked removed or return false. The index
                        // advances only when the item stays, so no callback is skipped.
                        if (callback in removed || !callback.onFrame(elapsedMs)) {
                            callbacks.removeAt(index)
                        } else {
                            index++
                        }
                    }
                    dispatching = false
                    if (removed.isNotEmpty()) {
                        callbacks.removeAll(removed)
                        removed.clear()
                    }
                    val deferred = deferredCallbacks
                    if (deferred.isNotEmpty()) {
                        for (i in deferred.indices) {
                            // Deferred callbacks are appended, skipping any already in the list so
                            // that none runs twice in a frame.
                            if (deferred[i] !in callbacks) {
                                callbacks.add(deferred[i])
                            }
                        }
                        deferred.clear()
                    }
                    if (callbacks.isEmpty()) {
                        // With no callbacks left, the clock stops, and the next start skips gap
                        // measurement.
                        startNanos = 0L
                    } else if (!frameScheduled) {
                        val choreographer = choreographer
                        if (choreographer != null) {
                            frameScheduled = true
                            choreographer.postFrameCallback(frameRunnable)
                        }
                    }
                }
            }
        }
    }
}
