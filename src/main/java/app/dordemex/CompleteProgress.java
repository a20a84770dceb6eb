package app.dordemex;

/**
 * Progress state with counts of met and required items; no check ties metCount to requiredCount.
 */
public final class CompleteProgress implements ProgressState {
    public final int metCount;
    public final int requiredCount;

    public CompleteProgress(int met, int required) {
        this.metCount = met;
        this.requiredCount = required;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CompleteProgress)) {
            return false;
        }
        CompleteProgress complete = (CompleteProgress)o;
        // Both counts must match for equality; instances with the same ratio but different counts
        // are unequal.
        if (this.metCount != complete.metCount) {
            return false;
        }
        return this.requiredCount == complete.requiredCount;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier hash, kept consistent with equals over both fields.
        return Integer.hashCode(this.metCount) * 31 + Integer.hashCode(this.requiredCount);
    }

    @Override
    public final String toString() {
        return "Complete(met=" + this.metCount + ", required=" + this.requiredCount + ")";
    }
}
