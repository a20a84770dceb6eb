/*
 * Value type for a range tied to a PresetKind plus start and end ints. Equality needs all three
 * fields to match, and TimeRange reads the ends through its getters.
 */
package app.logtable;

public final class PresetRange extends TimeRange {
    public final PresetKind kind;
    public final int fromTs;
    public final int toTs;

    public PresetRange(PresetKind kind, int fromTs, int toTs) {
        this.kind = kind;
        this.fromTs = fromTs;
        this.toTs = toTs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PresetRange)) {
            return false;
        }
        PresetRange presetRange = (PresetRange) obj;
        return this.kind == presetRange.kind && this.fromTs == presetRange.fromTs && this.toTs == presetRange.toTs;
    }

    @Override
    public int hashCode() {
        // Folds kind, fromTs and toTs with factor 31. For example, a kind hash of 5 with 1 and 2
        // gives (5*31+1)*31+2 = 4838.
        int hashCode = this.kind.hashCode();
        return Integer.hashCode(this.toTs) + (java.util.Objects.hashCode(this.fromTs) + hashCode * 31) * 31;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Preset(kind=");
        sb.append(this.kind);
        sb.append(", fromTs=");
        sb.append(this.fromTs);
        sb.append(", toTs=");
        return sb.append(this.toTs).append(")").toString();
    }
}
