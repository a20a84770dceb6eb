/*
 * Immutable value holding four integers that style one step indicator: circle, glyph, glyph colour
 * and label colour. Two looks are equal only when all four fields match.
 */
package app.reward.upload;


public final class StepLook {
    public final int circle;
    public final int glyph;
    public final int glyphColor;
    public final int labelColor;

    public StepLook(int i, int i2, int i3, int i4) {
        this.circle = i;
        this.glyph = i2;
        this.glyphColor = i3;
        this.labelColor = i4;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof StepLook) {
                StepLook stepLook = (StepLook) obj;
                if (this.circle == stepLook.circle && this.glyph == stepLook.glyph && this.glyphColor == stepLook.glyphColor && this.labelColor == stepLook.labelColor) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // 31-based hash over the four fields in declaration order. For example, (1,2,3,4) gives
        // ((1*31+2)*31+3)*31+4 = 31810.
        return Integer.hashCode(this.labelColor) + ((Integer.hashCode(this.circle) * 31 + Integer.hashCode(this.glyph)) * 31 + Integer.hashCode(this.glyphColor)) * 31;
    }

    @Override
    public final String toString() {
        // Prints all four fields as raw integers in declaration order.
        StringBuilder sb = new StringBuilder("StepLook(circle=");
        sb.append(this.circle);
        sb.append(", glyph=");
        sb.append(this.glyph);
        sb.append(", glyphColor=");
        sb.append(this.glyphColor);
        sb.append(", labelColor=");
        return sb.append(this.labelColor).append(")").toString();
    }
}
