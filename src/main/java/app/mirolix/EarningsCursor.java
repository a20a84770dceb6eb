/*
 * Paging position for earnings made of a timestamp and an id, with value equality.
 */
package app.mirolix;

public final class EarningsCursor {
    public final long id;
    public final long timestamp;

    /**
     * The constructor takes the timestamp first and the id second. Swapping them would still
     * compile but would give a different cursor.
     */
    public EarningsCursor(long j, long j2) {
        this.timestamp = j;
        this.id = j2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EarningsCursor)) {
            return false;
        }
        EarningsCursor earningsCursor = (EarningsCursor) obj;
        return this.timestamp == earningsCursor.timestamp && this.id == earningsCursor.id;
    }

    @Override
    public final int hashCode() {
        // Hashes the timestamp first and then the id, so timestamp 2 with id 5 gives 2*31+5 = 67.
        return Long.hashCode(this.id) + (Long.hashCode(this.timestamp) * 31);
    }

    @Override
    public final String toString() {
        return new StringBuilder("Cursor(ts=").append(this.timestamp).append(", id=").append(this.id).append(")").toString();
    }
}
