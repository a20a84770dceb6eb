/*
 * Event value pairing a team with a chip id; equality compares team by reference and chipId
 * numerically.
 */
package app.lanrerel;

/** Katta sovg'a. */
public final class BigGift implements LanreRelEvent {

    public final Team team;

    public final long chipId;

    public BigGift(Team team, long chipId) {
        this.team = team;
        this.chipId = chipId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BigGift)) return false;
        final BigGift other = (BigGift) o;
        if (team != other.team) return false;
        return chipId == other.chipId;
    }

    @Override
    public int hashCode() {
        // team must be non-null or hashCode throws NullPointerException; Long.hashCode folds the
        // upper and lower 32 bits, so chipId 5 hashes to 5.
        int h = team.hashCode();
        h = 31 * h + Long.hashCode(chipId);
        return h;
    }

    @Override
    public String toString() {
        return "BigGift(team=" + team + ", chipId=" + chipId + ")";
    }
}
