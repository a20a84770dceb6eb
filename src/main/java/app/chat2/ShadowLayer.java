/*
 * Immutable value describing one shadow layer by four floats; equality, hash and text form use all
 * four, with equals going through Float.compare.
 */
package app.chat2;

/**
 * One layer of a blur shadow: vertical offset, blur, spread and alpha.
 */
public final class ShadowLayer {

    public final float dy;

    public final float blur;

    public final float spread;

    public final float alpha;

    public ShadowLayer(float dy, float blur, float spread, float alpha) {
        this.dy = dy;
        this.blur = blur;
        this.spread = spread;
        this.alpha = alpha;
    }

    @Override
    public String toString() {
        return "Layer(dy=" + dy + ", blur=" + blur + ", spread=" + spread + ", alpha=" + alpha + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShadowLayer)) return false;
        ShadowLayer that = (ShadowLayer) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==,
        // which keeps equals consistent with Float.hashCode.
        return Float.compare(dy, that.dy) == 0 &&
               Float.compare(blur, that.blur) == 0 &&
               Float.compare(spread, that.spread) == 0 &&
               Float.compare(alpha, that.alpha) == 0;
    }

    @Override
    public int hashCode() {
        // 31-multiplier hash over the four fields in declaration order, so swapping two values
        // generally changes the hash.
        int result = Float.hashCode(dy);
        result = 31 * result + Float.hashCode(blur);
        result = 31 * result + Float.hashCode(spread);
        result = 31 * result + Float.hashCode(alpha);
        return result;
    }
}
