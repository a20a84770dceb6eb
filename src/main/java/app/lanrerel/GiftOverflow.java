/*
 * Plain value pairing a chip count with an amount; unlike the event classes, it implements no
 * interface.
 */
package app.lanrerel;

public final class GiftOverflow {

    public final int chipCount;

    public final long amount;

    public GiftOverflow(int chipCount, long amount) {
        this.chipCount = chipCount;
        this.amount = amount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GiftOverflow)) return false;
        final GiftOverflow other = (GiftOverflow) o;
        return chipCount == other.chipCount && amount == other.amount;
    }

    @Override
    public int hashCode() {
        // Example: chipCount 2 and amount 100 give 31*2 + 100 = 162.
        int h = Integer.hashCode(chipCount);
        h = 31 * h + Long.hashCode(amount);
        return h;
    }

    @Override
    public String toString() {
        // Prints with the prefix "LanreRelGiftOverflow(" instead of the class name.
        return "LanreRelGiftOverflow("
                + "chipCount=" + chipCount
                + ", amount=" + amount
                + ")";
    }
}
