/*
 * Value type for a range given by explicit start and end ints. Equality, hash and text form all
 * derive from the two fields, and TimeRange reads them through getFromTs and getToTs.
 */
package app.logtable;

public final class CustomRange extends TimeRange {
    public final int fromTs;
    public final int toTs;

    public CustomRange(int fromTs, int toTs) {
        this.fromTs = fromTs;
        this.toTs = toTs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CustomRange)) {
            return false;
        }
        CustomRange customRange = (CustomRange) obj;
        return this.fromTs == customRange.fromTs && this.toTs == customRange.toTs;
    }

    @Override
    public int hashCode() {
        // Combines the fields as fromTs*31+toTs, so order matters: (1,2) gives 33 while (2,1)
        // gives 63.
        int hashCode = Integer.hashCode(this.fromTs);
        return Integer.hashCode(this.toTs) + (hashCode * 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Custom(fromTs=");
        sb.append(this.fromTs);
        sb.append(", toTs=");
        return sb.append(this.toTs).append(")").toString();
    }
}
