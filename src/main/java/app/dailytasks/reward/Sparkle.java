/*
 * Immutable value describing one sparkle: which side it comes from, its x and y position, its size
 * and its alpha, with field-by-field equality.
 */
package app.dailytasks.reward;

public final class Sparkle {
    public final float alpha;
    public final boolean fromLeft;
    public final float size;
    public final float x;
    public final float y;

    public Sparkle(boolean z, float f, float f2, float f3, float f4) {
        this.fromLeft = z;
        this.x = f;
        this.y = f2;
        this.size = f3;
        this.alpha = f4;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Sparkle)) {
            return false;
        }
        Sparkle sparkle = (Sparkle) obj;
        // Float.compare counts NaN as equal to itself and tells 0.0f from -0.0f. This keeps equals
        // consistent with Float.hashCode.
        return this.fromLeft == sparkle.fromLeft && Float.compare(this.x, sparkle.x) == 0 && Float.compare(this.y, sparkle.y) == 0 && Float.compare(this.size, sparkle.size) == 0 && Float.compare(this.alpha, sparkle.alpha) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds fromLeft, x, y, size and alpha in that order with the multiply-by-31 scheme.
        return Float.hashCode(this.alpha) + (((Boolean.hashCode(this.fromLeft) * 31 + Float.hashCode(this.x)) * 31 + Float.hashCode(this.y)) * 31 + Float.hashCode(this.size)) * 31;
    }

    @Override
    public final String toString() {
        return "Sparkle(fromLeft=" + this.fromLeft + ", x=" + this.x + ", y=" + this.y + ", size=" + this.size + ", alpha=" + this.alpha + ")";
    }
}
