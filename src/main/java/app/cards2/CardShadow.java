/*
 * Value type for one shadow layer: x and y offsets, a blur amount and a color packed in a long,
 * all final, with equality and hashing over all four fields.
 */
package app.cards2;

public final class CardShadow {

    public final float offsetX;
    public final float offsetY;
    public final float blur;
    public final long color;

    public CardShadow(float x, float y, float blur, long color) {
        this.offsetX = x;
        this.offsetY = y;
        this.blur = blur;
        this.color = color;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CardShadow)) {
            return false;
        }
        CardShadow _cs = (CardShadow)o;
        // Float.compare rather than == makes NaN equal to itself and keeps 0.0f and -0.0f apart,
        // which matches Float.hashCode, so equal shadows always hash alike.
        if (Float.compare(this.offsetX, _cs.offsetX) != 0) {
            return false;
        }
        if (Float.compare(this.offsetY, _cs.offsetY) != 0) {
            return false;
        }
        if (Float.compare(this.blur, _cs.blur) != 0) {
            return false;
        }
        return this.color == _cs.color;
    }

    public int hashCode() {
        // Folds the fields with multiplier 31 in the order offsetX, offsetY, blur, then color; int
        // overflow wraps silently and only spreads the bits.
        int i = (((Float.hashCode(this.offsetX) * 31) + Float.hashCode(this.offsetY)) * 31 + Float.hashCode(this.blur)) * 31;
        return Long.hashCode(this.color) + i;
    }

    public String toString() {
        return "CardShadow(x=" + this.offsetX + ", y=" + this.offsetY + ", blur=" + this.blur + ", color=" + this.color + ")";
    }
}
