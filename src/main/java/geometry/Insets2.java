/*
 * Immutable holder for four float insets, which the constructor takes in left, top, right, bottom
 * order.
 */
package geometry;

public final class Insets2 {
    public final float bottom;
    public final float left;
    public final float right;
    public final float top;

    public Insets2(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
