/*
 * Immutable rectangle given by its left, top, right and bottom edges, with value equality, hashing
 * and a readable string over all four.
 */
package app.dispatch3;

public final class BubbleDockArea {
    public final float bottom;
    public final float left;
    public final float right;

    public final float top;

    public BubbleDockArea(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public String toString() {
        return "BubbleDockArea(left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + ")";
    }

    /**
     * Folds the four edge hashes with multiplier 31 in the same field order that equals compares
     * them, so equal areas always produce equal hashes.
     */
    public int hashCode() {
        return (((((Float.hashCode(this.left) * 31) + Float.hashCode(this.top)) * 31) + Float.hashCode(this.right)) * 31) + Float.hashCode(this.bottom);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BubbleDockArea)) return false;
        BubbleDockArea bubbleDockArea = (BubbleDockArea) other;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
        // which keeps equals consistent with hashCode.
        return Float.compare(this.left, bubbleDockArea.left) == 0
                && Float.compare(this.top, bubbleDockArea.top) == 0
                && Float.compare(this.right, bubbleDockArea.right) == 0
                && Float.compare(this.bottom, bubbleDockArea.bottom) == 0;
    }
}
