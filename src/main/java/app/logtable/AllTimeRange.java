package app.logtable;

/**
 * Singleton for the unbounded range; both timestamp getters return null for it.
 */
public final class AllTimeRange extends TimeRange {
    public static final AllTimeRange INSTANCE = new AllTimeRange();
}
