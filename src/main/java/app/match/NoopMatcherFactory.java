/*
 * Returns the shared NoopMatcher for every message type.
 */
package app.match;

public final class NoopMatcherFactory implements MatcherFactory {

    @Override
    public final Matcher2 matcherFor(int messageType) {
        return NoopMatcher.INSTANCE;
    }
}
