/*
 * Turns each TimeAnimator tick into one of two behaviours, chosen by mode. Mode 0 drives the
 * BattleIntroView timeline: it adds the view's stored offset to the animator's total time, then
 * either renders that frame or ends the intro at 3500 ms. Any other mode treats the target as a
 * ValueAnimator and sets its fraction from total time, so the animation loops once every two
 * durations.
 */
package app.battle.intro;

import android.animation.Animator;
import android.animation.TimeAnimator;
import android.animation.ValueAnimator;

public final class AnimationTickListener implements TimeAnimator.TimeListener {
    public final int mode;
    public final Object target;

    public AnimationTickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onTimeUpdate(TimeAnimator timeAnimator, long totalTime, long deltaTime) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0:
                BattleIntroView battleIntroView = (BattleIntroView) target;
                // The offset lets the timeline start from a nonzero point. For example, an offset
                // of 1000 and a total of 500 renders the frame at 1500 ms.
                long elapsed = battleIntroView.elapsedMs + totalTime;
                // Teardown runs in a fixed order: cancel and clear the animator, hide the view
                // (GONE), then call onFinished. By the time the callback runs, the view is already
                // hidden and no longer ticking.
                if (elapsed >= 3500) {
                    Animator animator = battleIntroView.introAnimator;
                    if (animator != null) {
                        animator.cancel();
                    }
                    battleIntroView.introAnimator = null;
                    battleIntroView.setVisibility(8);
                    kotlin.jvm.functions.Function0 onFinished = battleIntroView.onFinished;
                    if (onFinished != null) {
                        onFinished.invoke();
                        return;
                    }
                    return;
                }
                battleIntroView.renderFrame(elapsed);
                return;
            default:
                ValueAnimator valueAnimator = (ValueAnimator) target;
                long duration = valueAnimator.getDuration();
                float fraction = 0.0f;
                // A zero duration would divide by zero, so the fraction stays 0. Otherwise it runs
                // from 0 up to just under 2 and wraps. For example, duration 400 and total 1000
                // gives 1000 % 800 = 200, and 200 / 400 = 0.5.
                if (duration > 0) {
                    fraction = ((float) (totalTime % (duration * 2))) / ((float) duration);
                }
                valueAnimator.setCurrentFraction(fraction);
                return;
        }
    }
}
