/*
 * GameState value with a duration in seconds, an enabled flag, an optional BlockReason and a
 * new-round flag, all compared and hashed field by field.
 */
package app.lanrerel;

import app.cybeza.BlockReason;

public final class RoundStart implements GameState {

    public final int durationSec;
    public final boolean enabled;
    /**
     * May be null; equals compares it by reference and hashCode counts null as 0.
     */
    public final BlockReason blockedBy;
    public final boolean isNewRound;

    public RoundStart(
            int durationSec,
            boolean enabled,
            BlockReason blockedBy,
            boolean isNewRound
    ) {
        // Values are stored unchecked, so durationSec may be zero or negative.
        this.durationSec = durationSec;
        this.enabled = enabled;
        this.blockedBy = blockedBy;
        this.isNewRound = isNewRound;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RoundStart)) return false;
        final RoundStart other = (RoundStart) o;
        if (durationSec != other.durationSec) return false;
        if (enabled != other.enabled) return false;
        if (blockedBy != other.blockedBy) return false;
        return isNewRound == other.isNewRound;
    }

    @Override
    public int hashCode() {
        int h = Integer.hashCode(durationSec);
        h = 31 * h + Boolean.hashCode(enabled);
        h = 31 * h + (blockedBy == null ? 0 : blockedBy.hashCode());
        h = 31 * h + Boolean.hashCode(isNewRound);
        return h;
    }

    @Override
    public String toString() {
        // Printed with the prefix "Start(", not the class name, so log searches for RoundStart
        // will not match.
        return "Start("
                + "durationSec=" + durationSec
                + ", enabled=" + enabled
                + ", blockedBy=" + blockedBy
                + ", isNewRound=" + isNewRound
                + ")";
    }
}
