/*
 * Event pairing a team with a level number; equality and hashCode use both fields.
 */
package app.lanrerel;

/**
 * Jamoa yangi darajaga (level) yetdi.
 */
public final class LevelUp implements LanreRelEvent {

    public final Team team;
    public final int level;

    /**
     * Arguments come in the order level then team, the reverse of the field order and the toString
     * output. team must be non-null for hashCode.
     */
    public LevelUp(int level, Team team) {
        this.team = team;
        this.level = level;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LevelUp)) return false;
        final LevelUp other = (LevelUp) o;
        if (team != other.team) return false;
        return level == other.level;
    }

    @Override
    public int hashCode() {
        int h = team.hashCode();
        h = 31 * h + Integer.hashCode(level);
        return h;
    }

    @Override
    public String toString() {
        return "LevelUp(team=" + team + ", level=" + level + ")";
    }
}
