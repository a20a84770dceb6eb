/*
 * Event carrying one int; equality and hashCode depend on remainingSec alone, so two joins with
 * the same seconds left are equal.
 */
package app.lanrerel;

/** Xonaga **raund ichida** kirildi. */
public final class JoinedMidRound implements LanreRelEvent {

    /** Joriy raundda hali qancha soniya qolgan. */
    public final int remainingSec;

    public JoinedMidRound(int remainingSec) {
        this.remainingSec = remainingSec;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JoinedMidRound)) return false;
        final JoinedMidRound other = (JoinedMidRound) o;
        return remainingSec == other.remainingSec;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so remainingSec 42 hashes to 42.
        return Integer.hashCode(remainingSec);
    }

    @Override
    public String toString() {
        return "JoinedMidRound(remainingSec=" + remainingSec + ")";
    }
}
