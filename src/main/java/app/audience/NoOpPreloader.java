package app.audience;

// Stateless singleton implementation of AudienceItem.
public final class NoOpPreloader implements AudienceItem {
    /**
     * Single shared instance; it keeps no state.
     */
    public static final NoOpPreloader instance = new NoOpPreloader();
}
