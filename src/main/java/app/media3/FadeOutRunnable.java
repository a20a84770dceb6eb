/*
 * Animates an image floating up and vanishing. The view moves up by distance times 96 pixels,
 * grows to 112 percent and fades to transparent. The animation waits 360 ms, then runs 1020 ms
 * with deceleration.
 */
package app.media3;

import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public final class FadeOutRunnable implements Runnable {
    public final ImageView view;
    public final float distance;

    public FadeOutRunnable(ImageView imageView, float f) {
        this.view = imageView;
        this.distance = f;
    }

    @Override
    public final void run() {
        final float distance = this.distance;
        // Negating the product makes the move upward; for example, distance 2 ends at translationY
        // -192.
        this.view.animate().translationY(-(distance * 96.0f)).scaleX(1.12f).scaleY(1.12f).alpha(0.0f).setStartDelay(360L).setDuration(1020L).setInterpolator(new DecelerateInterpolator()).start();
    }
}
