/*
 * A GameState carrying one long, untilServerMs, that equals, hashCode and toString all use alone.
 */
package app.cardgame.core;

public final class ReservedState implements GameState {
    public final long untilServerMs;

    public ReservedState(long j) {
        this.untilServerMs = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReservedState)) {
            return false;
        }
        // Two instances with the same untilServerMs are equal, so they can replace each other as
        // keys or in comparisons.
        return this.untilServerMs == ((ReservedState) obj).untilServerMs;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals: equal values give equal hashes.
        return Long.hashCode(this.untilServerMs);
    }

    @Override
    public final String toString() {
        return "Reserved(untilServerMs=" + this.untilServerMs + ")";
    }
}
