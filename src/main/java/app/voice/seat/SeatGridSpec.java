/*
 * Value object describing a computed seat grid: seat count, scale, top inset, a list of rows, and
 * the chat area's top and height. Floats are compared with Float.compare, and the rows list with
 * its own equals.
 */
package app.voice.seat;

import java.util.ArrayList;

public final class SeatGridSpec {
    public final float chatHeight;
    public final float chatTop;
    public final int seatCount;
    public final float topInset;
    public final float scale;
    public final ArrayList rows;

    /**
     * Parameters arrive as count, scale, top inset, rows, chat top and chat height. The rows list
     * is stored by reference, so later changes to it also change equals and hashCode.
     */
    public SeatGridSpec(int i, float f, float f2, ArrayList list, float f3, float f4) {
        this.seatCount = i;
        this.scale = f;
        this.topInset = f2;
        this.rows = list;
        this.chatTop = f3;
        this.chatHeight = f4;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SeatGridSpec)) {
            return false;
        }
        SeatGridSpec seatGridSpec = (SeatGridSpec) obj;
        // Float.compare treats NaN as equal to NaN, and 0.0 as different from -0.0, unlike ==.
        return this.seatCount == seatGridSpec.seatCount && Float.compare(this.scale, seatGridSpec.scale) == 0 && Float.compare(this.topInset, seatGridSpec.topInset) == 0 && this.rows.equals(seatGridSpec.rows) && Float.compare(this.chatTop, seatGridSpec.chatTop) == 0 && Float.compare(this.chatHeight, seatGridSpec.chatHeight) == 0;
    }

    public final int hashCode() {
        return (((((((((Integer.hashCode(this.seatCount) * 31) + Float.hashCode(this.scale)) * 31) + Float.hashCode(this.topInset)) * 31) + this.rows.hashCode()) * 31) + Float.hashCode(this.chatTop)) * 31) + Float.hashCode(this.chatHeight);
    }

    public final String toString() {
        return "VoiceSeatGridSpec(seatCount=" + this.seatCount + ", scale=" + this.scale + ", topInset=" + this.topInset + ", rows=" + this.rows + ", chatTop=" + this.chatTop + ", chatHeight=" + this.chatHeight + ')';
    }
}
