/*
 * Animator listener that runs a callback when an animation ends, but only if the close button's
 * progress then equals the target progress it was built with.
 */
package app.dispatch3;

import android.animation.Animator;

import kotlin.jvm.functions.Function0;

public final class EndCallbackListener implements Animator.AnimatorListener {

    public final Function0 callback;

    public final float targetProgress;

    public final CloseButtonView closeButtonView;

    @Override
    public void onAnimationCancel(Animator animation) { }

    @Override
    public void onAnimationRepeat(Animator animation) { }

    @Override
    public void onAnimationStart(Animator animation) { }

    public EndCallbackListener(CloseButtonView closeButtonView, float f, Function0 function0) {
        this.closeButtonView = closeButtonView;
        this.targetProgress = f;
        this.callback = function0;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Uses exact float equality. Android calls onAnimationEnd after a cancel too, so a
        // cancelled run that stops short of the target skips the callback.
        if (this.closeButtonView.getProgress() == this.targetProgress) {
            this.callback.invoke();
        }
    }
}
