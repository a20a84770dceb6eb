/*
 * Event carrying one round id; instances with the same roundId are equal and hash to that id
 * itself, so roundId 7 hashes to 7.
 */
package app.lanrerel;

/**
 * User natijani yopdi.
 */
public final class ResultClosed implements LanreRelEvent {

    public final int roundId;

    public ResultClosed(int roundId) {
        this.roundId = roundId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResultClosed)) return false;
        final ResultClosed other = (ResultClosed) o;
        return roundId == other.roundId;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(roundId);
    }

    @Override
    public String toString() {
        return "ResultClosed(roundId=" + roundId + ")";
    }
}
