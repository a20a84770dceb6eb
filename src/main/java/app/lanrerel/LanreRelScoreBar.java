/*
 * Immutable snapshot for a two-team score bar: two integer percents, a red fraction, a leading
 * team and a live flag. The constructor stores the values as given, without checking that the
 * percents and the fraction agree with each other.
 */
package app.lanrerel;

/**
 * Score bar uchun shart-sharoit.
 */
public final class LanreRelScoreBar {

    public final int redPercent;
    public final int bluePercent;
    public final float redFraction;
    public final Team leader;
    public final boolean isLive;

    public LanreRelScoreBar(
            int redPercent,
            int bluePercent,
            float redFraction,
            Team leader,
            boolean isLive
    ) {
        this.redPercent = redPercent;
        this.bluePercent = bluePercent;
        this.redFraction = redFraction;
        this.leader = leader;
        this.isLive = isLive;
    }

    /**
     * Default is an even split: 50 and 50, fraction 0.5, Team.NONE as leader, and not live.
     */
    public LanreRelScoreBar() {
        this(50, 50, 0.5F, Team.NONE, false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LanreRelScoreBar)) return false;
        final LanreRelScoreBar other = (LanreRelScoreBar) o;
        if (redPercent != other.redPercent) return false;
        if (bluePercent != other.bluePercent) return false;
        // Float.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, which matches
        // Float.hashCode below.
        if (Float.compare(redFraction, other.redFraction) != 0) return false;
        if (leader != other.leader) return false;
        return isLive == other.isLive;
    }

    @Override
    public int hashCode() {
        int h = Integer.hashCode(redPercent);
        h = 31 * h + Integer.hashCode(bluePercent);
        h = 31 * h + Float.hashCode(redFraction);
        // leader must be non-null or hashCode throws; the default constructor supplies Team.NONE.
        h = 31 * h + leader.hashCode();
        h = 31 * h + Boolean.hashCode(isLive);
        return h;
    }

    @Override
    public String toString() {
        return "LanreRelScoreBar("
                + "redPercent=" + redPercent
                + ", bluePercent=" + bluePercent
                + ", redFraction=" + redFraction
                + ", leader=" + leader
                + ", isLive=" + isLive
                + ")";
    }
}
