/*
 * Zero-argument action that schedules a ClearTagAnimator on the view, with the id choosing how.
 * Variant 0 runs it on the view's next message loop turn; any other id runs it after a fixed
 * delay.
 */
package app.entertainment.game;

import android.view.View;
import android.widget.ImageView;

public final class ScheduleTask implements kotlin.jvm.functions.Function0 {
    public final int id;
    public final ImageView view;
    public final ClearTagAnimator task;

    public ScheduleTask(ImageView view, ClearTagAnimator task, int id) {
        this.id = id;
        this.view = view;
        this.task = task;
    }

    @Override
    public final Object invoke() {
        switch (id) {
            case 0:
                {
                    View v = view;
                    ClearTagAnimator onEnd = task;
                    // Removing pending copies first means any earlier posted or delayed run is
                    // replaced by this single immediate one.
                    v.removeCallbacks(onEnd);
                    v.post(onEnd);
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    long min = 200L;
                    long max = 8000L;
                    // Clamp the 1800 ms delay into [min, max].
                    long delayMs = kotlin.ranges.RangesKt.coerceIn(1800L, min, max);
                    this.view.postDelayed(this.task, delayMs);
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
