/*
 * Event value with four fields: seat, user, team and amount. Two instances are equal only when all
 * four match, and hashCode mixes the same fields in the same order.
 */
package app.lanrerel;

/**
 * Yangi gift keldi.
 */
public final class GiftLanded implements LanreRelEvent {

    public final int seatId;

    public final int userId;

    /** Qaysi jamoaga. */
    public final Team team;

    public final long amount;

    public GiftLanded(int seatId, int userId, Team team, long amount) {
        this.seatId = seatId;
        this.userId = userId;
        this.team = team;
        this.amount = amount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GiftLanded)) return false;
        final GiftLanded other = (GiftLanded) o;
        if (seatId != other.seatId) return false;
        if (userId != other.userId) return false;
        if (team != other.team) return false;
        return amount == other.amount;
    }

    @Override
    public int hashCode() {
        int h = Integer.hashCode(seatId);
        h = 31 * h + Integer.hashCode(userId);
        // hashCode dereferences team, so a null team makes hashCode throw NullPointerException
        // even though equals still works.
        h = 31 * h + team.hashCode();
        h = 31 * h + Long.hashCode(amount);
        return h;
    }

    @Override
    public String toString() {
        return "GiftLanded(seatId=" + seatId
                + ", userId=" + userId
                + ", team=" + team
                + ", amount=" + amount + ")";
    }
}
