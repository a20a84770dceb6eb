/*
 * Immutable pair saying whether a pending stop existed and whether waiting for it completed,
 * compared by value.
 */
package app.voice.room;

public final class PendingStopWaitResult {
    public final boolean completed;
    public final boolean hadPendingStop;

    /**
     * Arguments run hadPendingStop then completed, the reverse of field order; positional calls
     * must follow this order.
     */
    public PendingStopWaitResult(boolean hadPendingStop, boolean completed) {
        this.hadPendingStop = hadPendingStop;
        this.completed = completed;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PendingStopWaitResult)) return false;
        PendingStopWaitResult other = (PendingStopWaitResult) o;
        return hadPendingStop == other.hadPendingStop && completed == other.completed;
    }

    @Override
    public final int hashCode() {
        // The result is 31 times the hash of hadPendingStop plus the hash of completed; for (true,
        // false) that is 1231 * 31 + 1237 = 39398.
        int result = Boolean.hashCode(hadPendingStop) * 31;
        return Boolean.hashCode(completed) + result;
    }

    @Override
    public final String toString() {
        return "PendingStopWaitResult(hadPendingStop=" + hadPendingStop + ", completed=" + completed + ")";
    }
}
