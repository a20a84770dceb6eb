/*
 * Immutable rectangle for one seat, given by its left and top corner plus its width and height,
 * with value equality over all four floats.
 */
package app.voice.seat;

public final class SeatRect {
    public final float height;
    public final float left;
    public final float top;
    public final float width;

    /**
     * Arguments are taken in the order left, top, width, height. Values are stored as given, so
     * width or height may be negative.
     */
    public SeatRect(float f, float f2, float f3, float f4) {
        this.left = f;
        this.top = f2;
        this.width = f3;
        this.height = f4;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SeatRect)) {
            return false;
        }
        SeatRect seatRect = (SeatRect) obj;
        // Uses Float.compare, so NaN fields still compare equal and 0.0 differs from -0.0.
        return Float.compare(this.left, seatRect.left) == 0 && Float.compare(this.top, seatRect.top) == 0 && Float.compare(this.width, seatRect.width) == 0 && Float.compare(this.height, seatRect.height) == 0;
    }

    public final int hashCode() {
        return (((((Float.hashCode(this.left) * 31) + Float.hashCode(this.top)) * 31) + Float.hashCode(this.width)) * 31) + Float.hashCode(this.height);
    }

    public final String toString() {
        // toString labels left as x and top as y.
        return "VoiceSeatRect(x=" + this.left + ", y=" + this.top + ", width=" + this.width + ", height=" + this.height + ')';
    }
}
