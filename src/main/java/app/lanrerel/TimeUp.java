/*
 * Event carrying one round number; equality and hashCode rest on roundNumber alone, and
 * Integer.hashCode returns the number unchanged, so round 3 hashes to 3.
 */
package app.lanrerel;

/**
 * Raund vaqti tugadi.
 */
public final class TimeUp implements LanreRelEvent {

    /** Nechanchi raund tugagani. */
    public final int roundNumber;

    public TimeUp(int roundNumber) {
        this.roundNumber = roundNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimeUp)) return false;
        final TimeUp other = (TimeUp) o;
        return roundNumber == other.roundNumber;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(roundNumber);
    }

    @Override
    public String toString() {
        return "TimeUp(roundNumber=" + roundNumber + ")";
    }
}
