/*
 * Float rectangle of left, top, width and height, with value equality and hashing over all four
 * fields.
 */
package avatar.upload;


public final class UnitRect {
    public final float left;
    public final float top;
    public final float width;
    public final float height;

    public UnitRect(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UnitRect)) {
            return false;
        }
        UnitRect other = (UnitRect) o;
        float left = other.left;
        // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f, which matches
        // Float.hashCode, so equal rects hash alike.
        if (Float.compare(this.left, left) != 0) {
            return false;
        }
        if (Float.compare(top, other.top) != 0) {
            return false;
        }
        if (Float.compare(width, other.width) != 0) {
            return false;
        }
        return Float.compare(height, other.height) == 0;
    }

    @Override
    public final int hashCode() {
        // Uses the same 31-based folding as PixelRect, but over each float's bit pattern taken
        // from Float.hashCode.
        int hash = ((Float.hashCode(left) * 31 + Float.hashCode(top)) * 31 + Float.hashCode(width)) * 31;
        return Float.hashCode(height) + hash;
    }

    @Override
    public final String toString() {
        // Builds the text by string concatenation, so floats print in Float.toString form, such as
        // 0.5 or 1.0E-4.
        return "UnitRect(left=" + left + ", top=" + top + ", width=" + width + ", height=" + height + ")";
    }
}
