/*
 * Mutable state for one wave of a given width and height: 17 samples, phase, amplitude, speed and
 * decay values, and three points.
 */
package app.voice.room;

import android.graphics.PointF;

public final class WaveState {

    public final float[] samples;

    public float phase;
    public float amplitude = 1800.0F;
    public float speed;
    public float decay = -1.0F;

    /**
     * The point fields are final, so callers change the points in place rather than replace them.
     */
    public final PointF startPoint = new PointF();
    public final PointF controlPoint = new PointF();
    public final PointF endPoint = new PointF();

    public final int width;
    public final int height;

    public WaveState(int width, int height) {
        this.width = width;
        this.height = height;
        this.samples = new float[17];
    }
}
