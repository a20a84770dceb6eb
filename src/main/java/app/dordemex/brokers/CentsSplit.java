/*
 * A value pair of two long cent amounts, brokerCents and ownerCents, compared and hashed field by
 * field.
 */
package app.dordemex.brokers;

public final class CentsSplit {
    public final long brokerCents;
    public final long ownerCents;

    public CentsSplit(long j, long j2) {
        this.brokerCents = j;
        this.ownerCents = j2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CentsSplit)) {
            return false;
        }
        CentsSplit centsSplit = (CentsSplit) obj;
        // Both amounts must match, so splits with the same sum but different shares are not equal.
        return this.brokerCents == centsSplit.brokerCents && this.ownerCents == centsSplit.ownerCents;
    }

    @Override
    public final int hashCode() {
        // Example: brokerCents 3 and ownerCents 7 hash to 3*31 + 7 = 100, because Long.hashCode of
        // a small non-negative value is the value itself.
        return Long.hashCode(this.ownerCents) + (Long.hashCode(this.brokerCents) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Split(brokerCents=");
        sb.append(this.brokerCents);
        sb.append(", ownerCents=");
        return sb.append(this.ownerCents).append(")").toString();
    }
}
