/*
 * Value object for one badge tier, made of its index, the level it starts at and a LevelStatus.
 * equals and hashCode both cover all three fields, so two tiers built from the same values compare
 * equal.
 */
package app.levels2;

public final class LevelBadgeTier {
    public final int index;
    public final int startLevel;
    public final LevelStatus state;

    public LevelBadgeTier(int index, int startLevel, LevelStatus levelStatus) {
        this.index = index;
        this.startLevel = startLevel;
        this.state = levelStatus;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LevelBadgeTier)) {
            return false;
        }
        LevelBadgeTier levelBadgeTier = (LevelBadgeTier) obj;
        if (this.index != levelBadgeTier.index) {
            return false;
        }
        // state is compared with ==, so two tiers match only when they hold the very same
        // LevelStatus object.
        return this.startLevel == levelBadgeTier.startLevel && this.state == levelBadgeTier.state;
    }

    @Override
    public final int hashCode() {
        // Folds index, then startLevel, then state, multiplying by 31 in between; for example,
        // index 1 and startLevel 10 give (1*31 + 10)*31 = 1271 before state's hash is added. A
        // null state makes this throw NullPointerException.
        return this.state.hashCode() + (java.util.Objects.hashCode(this.startLevel) + Integer.hashCode(this.index) * 31) * 31;
    }

    @Override
    public final String toString() {
        return "LevelBadgeTier(index=" + this.index + ", startLevel=" + this.startLevel + ", state=" + this.state + ")";
    }
}
