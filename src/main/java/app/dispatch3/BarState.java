/*
 * Mutable animation state for 32 bars, kept as parallel arrays indexed by bar number, plus timing,
 * energy, phase and amplitude fields shared by all bars.
 */
package app.dispatch3;

public final class BarState {

    public final float[] heights = new float[32];

    public final float[] velocities = new float[32];

    public final float[] targets = new float[32];

    public final float[] accelerations = new float[32];

    public final float[] minHeights;

    public long startNanos = -4611686018427387904L;

    public boolean running;

    public float energy;

    public float phase;

    public float amplitude;

    public long lastFrameNanos;

    public BarState() {
        float[] fArr = new float[32];
        int i = 0;
        // The do-while fills indices 0 to 31, so every bar starts with a minimum height of 20.
        do {
            fArr[i] = 20.0f;
            i++;
        } while (i < 32);
        this.minHeights = fArr;
    }
}
