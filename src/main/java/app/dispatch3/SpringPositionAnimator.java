/*
 * Moves a bubble view toward a target point with a damped spring, advancing one step per animation
 * frame through postOnAnimation. animateTo sets the target and velocity and starts the loop unless
 * it is already running. run integrates, then either reposts itself or snaps to the target, stops
 * and calls onSettled. cancel stops the loop and zeroes the velocity.
 */
package app.dispatch3;

import app.vip.center.VipLazyFactory;

import android.view.View;
import android.view.animation.AnimationUtils;

import kotlin.ranges.RangesKt;

import kotlin.jvm.functions.Function0;

public final class SpringPositionAnimator implements Runnable {

    public boolean running;

    public final Function0 onSettled;

    public float targetX;

    public float targetY;

    public float velocityX;

    public float velocityY;

    public final BubbleView view;

    public long lastFrameMillis;

    public SpringPositionAnimator(BubbleView bubbleView) {
        VipLazyFactory vipLazyFactory = new VipLazyFactory(5);
        this.view = bubbleView;
        this.onSettled = vipLazyFactory;
    }

    public void animateTo(float f, float f2, float f3, float f4) {
        this.targetX = f;
        this.targetY = f2;
        this.velocityX = f3;
        this.velocityY = f4;
        // While running, a call only retargets; the already posted frame reads the new values, so
        // a second callback is never posted.
        if (this.running) {
            return;
        }
        this.running = true;
        // Zero marks the first frame, which then uses a fixed 1/60 s step.
        this.lastFrameMillis = 0L;
        this.view.postOnAnimation(this);
    }

    public void cancel() {
        if (!this.running) {
            return;
        }
        this.running = false;
        this.view.removeCallbacks(this);
        this.velocityX = 0.0f;
        this.velocityY = 0.0f;
    }

    @Override
    public void run() {
        Function0 function0;
        if (!this.running) {
            return;
        }
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        long lastFrameMillis = this.lastFrameMillis;
        // Clamps dt to the range 0 to 1/30 s so a long stall cannot fling the spring; for example,
        // a 50 ms gap integrates as 33.3 ms.
        float dt = lastFrameMillis == 0L ? 0.016666668f : RangesKt.coerceIn((currentAnimationTimeMillis - lastFrameMillis) / 1000.0f, 0.0f, 0.033333335f);
        this.lastFrameMillis = currentAnimationTimeMillis;
        View view = this.view;
        float x = view.getX();
        float y = view.getY();
        // Integrate the damped spring in four sub-steps per frame.
        float f = dt / 4;
        for (int i = 0; i < 4; i++) {
            this.velocityX += ((((-322.2728f) * (x - this.targetX)) - (28.723133f * this.velocityX)) * f);
            this.velocityY += ((((-322.2728f) * (y - this.targetY)) - (28.723133f * this.velocityY)) * f);
            // Semi-implicit Euler: each position step uses the velocity just updated in the same
            // sub-step.
            x += this.velocityX * f;
            y += this.velocityY * f;
        }
        // Settles only when both axes are within half a unit of the target and both speeds are
        // below 8 units per second.
        if (Math.abs(x - this.targetX) < 0.5f && Math.abs(y - this.targetY) < 0.5f && Math.abs(this.velocityX) < 8.0f && Math.abs(this.velocityY) < 8.0f) {
            view.setX(this.targetX);
            view.setY(this.targetY);
            this.running = false;
            this.velocityX = 0.0f;
            this.velocityY = 0.0f;
            // onSettled is invoked after running is cleared and the velocity is zeroed, so calling
            // animateTo from it starts a fresh loop.
            function0 = this.onSettled;
        } else {
            view.setX(x);
            view.setY(y);
            view.postOnAnimation(this);
            return;
        }
        function0.invoke();
    }

}
