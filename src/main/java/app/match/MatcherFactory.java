package app.match;

/**
 * Returns the [Matcher2] to use for a given type.
 */
public interface MatcherFactory {
    /**
     * Called with a message type code; implementations may ignore it.
     */
    Matcher2 matcherFor(int messageType);
}
