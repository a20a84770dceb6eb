/*
 * Base for the three range shapes. Both getters return null for AllTimeRange and the stored int,
 * boxed, for PresetRange or CustomRange.
 */
package app.logtable;

public abstract class TimeRange {

    public final Integer getFromTs() {
        if (this instanceof AllTimeRange) {
            return null;
        }
        if (this instanceof PresetRange) {
            return ((PresetRange) this).fromTs;
        }
        // Any other subclass reaches this throw, so a new range type has to be handled in both
        // getters.
        if (!(this instanceof CustomRange)) {
            throw new kotlin.NoWhenBranchMatchedException();
        }
        return ((CustomRange) this).fromTs;
    }

    public final Integer getToTs() {
        if (this instanceof AllTimeRange) {
            return null;
        }
        if (this instanceof PresetRange) {
            return ((PresetRange) this).toTs;
        }
        if (!(this instanceof CustomRange)) {
            throw new kotlin.NoWhenBranchMatchedException();
        }
        return ((CustomRange) this).toTs;
    }
}
