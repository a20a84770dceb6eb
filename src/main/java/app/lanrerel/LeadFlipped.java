/*
 * Event carrying the new leading team; instances are equal when the leader is the same reference,
 * and the hash is the leader's own hash, so leader must be non-null.
 */
package app.lanrerel;

/**
 * Yetakchi jamoa o'zgardi.
 */
public final class LeadFlipped implements LanreRelEvent {

    public final Team leader;

    public LeadFlipped(Team leader) {
        this.leader = leader;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LeadFlipped)) return false;
        final LeadFlipped other = (LeadFlipped) o;
        return leader == other.leader;
    }

    @Override
    public int hashCode() {
        return leader.hashCode();
    }

    @Override
    public String toString() {
        return "LeadFlipped(leader=" + leader + ")";
    }
}
