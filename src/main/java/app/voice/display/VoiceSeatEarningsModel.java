/*
 * An immutable value holding the earnings of one seat and one user. equals, hashCode and toString
 * all cover the same four fields, so instances act as keys or list items compared by content.
 */
package app.voice.display;

public final class VoiceSeatEarningsModel {
    public final int seatId;
    public final int userId;
    public final long giftEarnings;
    public final long theGiftEarnings;

    public VoiceSeatEarningsModel(int i, int i2, long j, long j2) {
        this.seatId = i;
        this.userId = i2;
        this.giftEarnings = j;
        this.theGiftEarnings = j2;
    }

    /**
     * Equal only when all four fields match; a subclass instance can pass the instanceof test.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VoiceSeatEarningsModel)) {
            return false;
        }
        VoiceSeatEarningsModel other = (VoiceSeatEarningsModel) obj;
        return this.seatId == other.seatId && this.userId == other.userId && this.giftEarnings == other.giftEarnings && this.theGiftEarnings == other.theGiftEarnings;
    }

    /**
     * Folds the fields in declaration order with multiplier 31, which keeps it consistent with
     * equals. For seatId 1, userId 2 and both earnings 0 it gives 31713.
     */
    public final int hashCode() {
        int i = Integer.hashCode(this.seatId) * 31;
        int i2 = ((i + Integer.hashCode(this.userId)) * 31 + Long.hashCode(this.giftEarnings)) * 31;
        return Long.hashCode(this.theGiftEarnings) + i2;
    }

    public final String toString() {
        // The printed label is "SeatEarnings", not the class name.
        StringBuilder sb = new StringBuilder("SeatEarnings(seatId=");
        sb.append(this.seatId);
        sb.append(", userId=");
        sb.append(this.userId);
        sb.append(", giftEarnings=");
        sb.append(this.giftEarnings);
        sb.append(", theGiftEarnings=");
        sb.append(this.theGiftEarnings);
        sb.append(")");
        return sb.toString();
    }
}
