/*
 * Immutable value holding four float insets with value equality. equals compares each side through
 * Float.compare, so NaN equals NaN while 0.0f and -0.0f differ. hashCode folds left, top, right
 * and bottom in that order with multiplier 31, which keeps it consistent with equals.
 */
package app.lantaren.chat;


public final class ArtInsets {
    public final float bottom;
    public final float left;
    public final float right;
    public final float top;

    /**
     * Arguments come in left, top, right, bottom order, not in the order the fields are declared.
     */
    public ArtInsets(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public String toString() {
        return "ArtInsets(left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + ")";
    }

    public int hashCode() {
        int iHashCode = Float.hashCode(this.left) * 31;
        int iCombine = (iHashCode + Float.hashCode(this.top)) * 31;
        return Float.hashCode(this.bottom) + (iCombine + Float.hashCode(this.right)) * 31;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ArtInsets)) {
            return false;
        }
        ArtInsets artInsets = (ArtInsets) obj;
        return Float.compare(this.left, artInsets.left) == 0 && Float.compare(this.top, artInsets.top) == 0 && Float.compare(this.right, artInsets.right) == 0 && Float.compare(this.bottom, artInsets.bottom) == 0;
    }
}
