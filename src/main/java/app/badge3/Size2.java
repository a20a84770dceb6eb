/*
 * An immutable value holding a width, a height and an alpha flag, compared by all three; toString
 * prints it under the name Size.
 */
package app.badge3;

public final class Size2 {
    public final int width;
    public final int height;
    public final boolean alpha;

    public Size2(int width, int height, boolean alpha) {
        this.width = width;
        this.height = height;
        this.alpha = alpha;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Size2) {
                Size2 size = (Size2) o;
                if (this.width != size.width) return false;
                if (this.height != size.height) return false;
                return this.alpha == size.alpha;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The same three fields as equals, folded with 31. Example: width 1, height 2, alpha false
        // gives ((1*31)+2)*31+1237 = 2260.
        return ((Integer.hashCode(this.width) * 31) + Integer.hashCode(this.height)) * 31
                + Boolean.hashCode(this.alpha);
    }

    public String toString() {
        return "Size(width=" + this.width + ", height=" + this.height
                + ", alpha=" + this.alpha + ')';
    }
}
