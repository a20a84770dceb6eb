/*
 * Linear interpolation of one 8-bit color channel between neighboring entries of a packed ARGB
 * color array.
 */
package app.dispatch3;

public abstract class ColorInterpolator {
    public static final int[] GRADIENT_COLORS = {0xFF7B2FF7, 0xFFB23BD8, 0xFFE8488C};

    /**
     * Requires index + 1 to be within colors. For example, channel values 100 to 200 at fraction
     * 0.25 give 125, and the cast truncates.
     */
    public static final int interpolateChannel(int[] colors, int index, float fraction, int shift) {
        int from = (colors[index] >> shift) & 0xFF;
        int to = (colors[index + 1] >> shift) & 0xFF;
        return (int) (from + fraction * (to - from));
    }
}
