/*
 * Holds six int values for the levels screen, named top, bottom, glow, ringIndicator, fillStart
 * and fillEnd, plus an accent value that is never stored. The accent appears only as a constant
 * inside hashCode and toString. DEFAULT is built once, when the class loads.
 */
package app.levels2;

import app.badge3.ShimmerStyle;
import app.badge3.Tier;

/**
 * Equality covers the six stored fields only. Because the accent never varies, it cannot separate
 * two palettes; it just shifts every hash by the same amount.
 */
public final class LevelsPalette {
    /**
     * The default is derived from a Tier through paletteOf, not passed straight to the constructor.
     */
    public static final LevelsPalette DEFAULT = levels.LevelsPalettesKt.paletteOf(new Tier(-5661441, -9546258, -14148466, -1, -5661441, -14148466, ShimmerStyle.WHITE, 0, 0));
    public final int bottom;
    public final int fillEnd;
    public final int fillStart;
    public final int glow;
    public final int ringIndicator;
    public final int top;

    public LevelsPalette(int top, int bottom, int glow, int ringIndicator, int fillStart, int fillEnd) {
        this.top = top;
        this.bottom = bottom;
        this.glow = glow;
        this.ringIndicator = ringIndicator;
        this.fillStart = fillStart;
        this.fillEnd = fillEnd;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LevelsPalette)) {
            return false;
        }
        LevelsPalette levelsPalette = (LevelsPalette) obj;
        // Every field is a primitive int compared with ==, so no null checks are needed.
        return this.top == levelsPalette.top
                && this.bottom == levelsPalette.bottom
                && this.glow == levelsPalette.glow
                && this.ringIndicator == levelsPalette.ringIndicator
                && this.fillStart == levelsPalette.fillStart
                && this.fillEnd == levelsPalette.fillEnd;
    }

    /**
     * Folds top, bottom, glow, ringIndicator, fillStart and fillEnd in that order, multiplying by
     * 31 before each addition, then adds the accent term last.
     */
    @Override
    public final int hashCode() {
        // The accent colour is fixed, so it enters the hash as a constant.
        return Integer.hashCode(-10929)
                + (java.util.Objects.hashCode(this.fillEnd) + (java.util.Objects.hashCode(this.fillStart) + (java.util.Objects.hashCode(this.ringIndicator) + (java.util.Objects.hashCode(this.glow) + (java.util.Objects.hashCode(this.bottom) + Integer.hashCode(this.top) * 31) * 31) * 31) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LevelsPalette(top=");
        sb.append(this.top);
        sb.append(", bottom=");
        sb.append(this.bottom);
        sb.append(", glow=");
        sb.append(this.glow);
        sb.append(", ringIndicator=");
        sb.append(this.ringIndicator);
        sb.append(", fillStart=");
        sb.append(this.fillStart);
        sb.append(", fillEnd=");
        // The printed text lists seven values although only six are stored, so two equal palettes
        // always print the same accent.
        return sb.append(this.fillEnd).append(", accent=-10929)").toString();
    }
}
