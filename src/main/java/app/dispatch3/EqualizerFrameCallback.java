/*
 * Choreographer frame callback that drives every equalizer view in FrameScheduler's shared list.
 * Each frame it clears the scheduled flag, throttles, sets each view's phase and invalidates it,
 * then requests another frame. An empty list returns before any frame is requested, which ends the
 * loop.
 */
package app.dispatch3;

import android.view.Choreographer;

import com.solvifen.app.feature.voice.bubble.EqualizerBarsView;

import java.util.ArrayList;

public final class EqualizerFrameCallback implements Choreographer.FrameCallback {
    @Override
    public void doFrame(long frameTimeNanos) {
        FrameScheduler.scheduled = false;
        ArrayList list = FrameScheduler.pendingCallbacks;
        if (list.isEmpty()) {
            return;
        }
        // Redraw at most 30 times per second.
        long frameIndex = (frameTimeNanos * 30) / 1000000000;
        // Still in the same 1/30-second slot as the last redraw, so drawing is skipped but the
        // loop is kept alive.
        if (frameIndex == FrameScheduler.lastFrameTime) {
            FrameScheduler.scheduleFrame();
            return;
        }
        FrameScheduler.lastFrameTime = frameIndex;
        // The phase cycles every 650 ms; for example, a frame time of 1,300,325 ms leaves 325,
        // which gives a phase of 0.5.
        float f = (float) ((frameTimeNanos / 1000000) % 650);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            EqualizerBarsView equalizerBarsView = (EqualizerBarsView) list.get(i);
            equalizerBarsView.phase = f / 650.0f;
            equalizerBarsView.invalidate();
        }
        FrameScheduler.scheduleFrame();
    }
}
