/*
 * GameState value, not an event, holding the seconds remaining and an owner flag; instances are
 * equal when both match.
 */
package app.lanrerel;

public final class NextRound implements GameState {

    public final int remainingSec;
    public final boolean isOwner;

    /**
     * remainingSec is stored as given, and zero or negative values are not rejected.
     */
    public NextRound(int remainingSec, boolean isOwner) {
        this.remainingSec = remainingSec;
        this.isOwner = isOwner;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NextRound)) return false;
        final NextRound other = (NextRound) o;
        if (remainingSec != other.remainingSec) return false;
        return isOwner == other.isOwner;
    }

    @Override
    public int hashCode() {
        // Example: remainingSec 10 and isOwner true give 31*10 + 1231 = 1541.
        int h = Integer.hashCode(remainingSec);
        h = 31 * h + Boolean.hashCode(isOwner);
        return h;
    }

    @Override
    public String toString() {
        return "NextRound(remainingSec=" + remainingSec + ", isOwner=" + isOwner + ")";
    }
}
