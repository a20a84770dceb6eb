/*
 * Animates an image flying off. The view moves to the given X and Y translation, turns to the
 * given rotation, shrinks to 85 percent and fades out over 980 ms with deceleration. It starts
 * with no delay.
 */
package app.media3;

import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public final class FlyAwayRunnable implements Runnable {
    public final ImageView view;
    public final float rotationAngle;
    public final float translationX;
    public final float translationY;

    /**
     * The arguments map in order f to translationX, f2 to translationY and f3 to rotation, unlike
     * the field declaration order.
     */
    public FlyAwayRunnable(ImageView imageView, float f, float f2, float f3) {
        this.view = imageView;
        this.translationX = f;
        this.translationY = f2;
        this.rotationAngle = f3;
    }

    @Override
    public final void run() {
        this.view.animate().translationX(this.translationX).translationY(this.translationY).rotation(this.rotationAngle).scaleX(0.85f).scaleY(0.85f).alpha(0.0f).setDuration(980L).setInterpolator(new DecelerateInterpolator()).start();
    }
}
