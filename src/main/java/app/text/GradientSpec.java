/*
 * Holds a gradient's colors, size, shimmer mode, width, height and particle preset, along with
 * shared constant tables for colors, stops and alphas.
 */
package app.text;

import app.effects.ParticlePreset;

public final class GradientSpec {

    public final int[] colors;

    public final int size;

    public final ShimmerMode style;

    public final int width;

    public final int height;

    public final ParticlePreset animator;


    public static final int[] COLORS = new int[]{
            0xFFFF3B30, 0xFFFF9500, 0xFFFFD60A, 0xFF34C759, 0xFF00C7BE, 0xFF007AFF, 0xFFAF52DE, 0xFFFF2D55, 0xFFFF3B30};

    /**
     * STOPS rises from 0 to 1 over ten entries and pairs one-to-one with the ten ALPHAS entries.
     */
    public static final float[] STOPS = new float[]{
            0.0f, 0.40f, 0.42f, 0.44f, 0.46f, 0.48f, 0.70f, 0.72f, 0.74f, 1.0f
    };

    public static final float[] ALPHAS = new float[]{
            1f, 1f, 0.15f, 1f, 0.25f, 1f, 1f, 0.10f, 1f, 1f
    };

    public GradientSpec(final int[] primary, final int accent, final ShimmerMode style, int widthNumer, int heightDenom, final ParticlePreset animator) {
        this.colors = primary;
        this.size = accent;
        this.style = style;
        this.width = widthNumer;
        this.height = heightDenom;
        this.animator = animator;
    }

    /**
     * Returns the first entry of colors, or COLORS[0] when the array is empty. A null colors array
     * throws.
     */
    public final int primaryColor() {
        Integer first = this.colors.length == 0 ? null : Integer.valueOf(this.colors[0]);
        return first != null ? first : COLORS[0];
    }

}
