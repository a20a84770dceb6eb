/*
 * Immutable value holding a vertical translation and two scale factors, compared field by field so
 * snapshots with the same three floats are equal and hash alike.
 */
package app.animation2;


public final class TransformSnapshot {

    public final float translationY;

    public final float scaleX;

    public final float scaleY;

    /**
     * Arguments map in order: f to translationY, f2 to scaleX, f3 to scaleY.
     */
    public TransformSnapshot(float f, float f2, float f3) {
        this.translationY = f;
        this.scaleX = f2;
        this.scaleY = f3;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TransformSnapshot)) {
            return false;
        }
        TransformSnapshot tranformAnchorIndicator = (TransformSnapshot) other;
        // Float.compare rather than == treats NaN as equal to NaN and tells 0.0f from -0.0f, which
        // keeps equals consistent with Float.hashCode.
        if (Float.compare(translationY, tranformAnchorIndicator.translationY) != 0) {
            return false;
        }
        if (Float.compare(scaleX, tranformAnchorIndicator.scaleX) != 0) {
            return false;
        }
        return Float.compare(scaleY, tranformAnchorIndicator.scaleY) == 0;
    }

    @Override
    public final int hashCode() {
        // Combines as (h(translationY)*31 + h(scaleX))*31 + h(scaleY), so field order matters.
        return Float.hashCode(scaleY) + (Float.hashCode(translationY) * 31 + Float.hashCode(scaleX)) * 31;
    }

    @Override
    public final String toString() {
        return "Snapshot(translationY=" + translationY + ", scaleX=" + scaleX + ", scaleY=" + scaleY + ")";
    }
}
