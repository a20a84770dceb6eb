package app.greeting;

/**
 * Immutable pair of whether to show and the next count; equals and hashCode both cover the two
 * fields.
 */
public final class ShowDecision {
    public final boolean shouldShow;
    public final int nextCount;

    public ShowDecision(boolean shouldShow, int nextCount) {
        this.shouldShow = shouldShow;
        this.nextCount = nextCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ShowDecision)) return false;
        ShowDecision d = (ShowDecision) other;
        return shouldShow == d.shouldShow && nextCount == d.nextCount;
    }

    @Override
    public int hashCode() {
        int result = Boolean.hashCode(shouldShow);
        return 31 * result + Integer.hashCode(nextCount);
    }

    @Override
    public String toString() {
        return "Decision(shouldShow=" + shouldShow + ", nextCount=" + nextCount + ")";
    }
}
