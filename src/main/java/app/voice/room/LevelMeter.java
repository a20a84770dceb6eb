/*
 * Mutable per-index accumulator whose score is the sum of both sums plus nine times the weight.
 */
package app.voice.room;

public final class LevelMeter {
    public float level;

    public final int index;

    public float total;

    public float weight;

    public float sumA;

    public float sumB;

    public final float computeScore() {
        // For example, sumA 1, sumB 2 and weight 0.5 give 7.5.
        return (sumA + sumB) + (weight * 9.0f);
    }

    public LevelMeter(final int n) {
        this.index = n;
    }
}
