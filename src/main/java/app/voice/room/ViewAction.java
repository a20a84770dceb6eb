/*
 * Function0 that schedules a RunnableTask on a VoiceSeatView: kind 0 runs it as soon as possible,
 * and any other kind posts it after a delay.
 */
package app.voice.room;

import android.view.View;

import app.voice.RunnableTask;
import com.solvifen.app.feature.voice.VoiceSeatView;

public final class ViewAction implements kotlin.jvm.functions.Function0 {
    public final RunnableTask task;
    public final VoiceSeatView view;
    public final int kind;

    public ViewAction(VoiceSeatView view, RunnableTask task, int kind) {
        this.kind = kind;
        this.view = view;
        this.task = task;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        RunnableTask task = this.task;
        View view = this.view;
        switch (this.kind) {
            case 0: {
                int i = VoiceSeatView.DEFAULT_STATE;
                // Removing pending posts of the task first leaves exactly one queued run after the
                // post below.
                view.removeCallbacks(task);
                view.post(task);
                return unit;
            }
            default: {
                int i = VoiceSeatView.DEFAULT_STATE;
                // coerceIn(1500, 200, 8000) is always 1500 ms because 1500 lies inside the range.
                // Earlier posts are not removed, so repeated calls can queue several runs.
                view.postDelayed(task, kotlin.ranges.RangesKt.coerceIn(1500L, 200L, 8000L));
                return unit;
            }
        }
    }
}
