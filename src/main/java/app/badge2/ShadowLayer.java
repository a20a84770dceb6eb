/*
 * Immutable shadow description of an offset, a blur radius and a colour, compared and hashed by
 * all four fields.
 */
package app.badge2;


public final class ShadowLayer {
    public final float dx;
    public final float dy;
    public final float blur;
    public final int color;

    public ShadowLayer(float dx, float dy, float blur, int color) {
        this.dx = dx;
        this.dy = dy;
        this.blur = blur;
        this.color = color;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShadowLayer)) {
            return false;
        }
        ShadowLayer shadowLayer = (ShadowLayer) obj;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which == does
        // not.
        return Float.compare(this.dx, shadowLayer.dx) == 0 && Float.compare(this.dy, shadowLayer.dy) == 0 && Float.compare(this.blur, shadowLayer.blur) == 0 && this.color == shadowLayer.color;
    }

    public final int hashCode() {
        // Folds dx, dy and blur together with factor 31, then adds color.
        return Integer.hashCode(this.color) + (((Float.hashCode(this.dx) * 31 + Float.hashCode(this.dy)) * 31 + Float.hashCode(this.blur)) * 31);
    }

    public final String toString() {
        return "ArenaShadow(dx=" + this.dx + ", dy=" + this.dy + ", blur=" + this.blur + ", color=" + this.color + ")";
    }
}
