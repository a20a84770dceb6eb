/*
 * Matcher that rejects everything: matches returns false for any message and context, including
 * null.
 */
package app.match;

import app.matching.MatchContext;

public final class NoopMatcher implements Matcher2 {

    public static final NoopMatcher INSTANCE = new NoopMatcher();
    public static final NoopMatcherFactory FACTORY = new NoopMatcherFactory();

    @Override
    public final boolean matches(Object message, MatchContext context) {
        return false;
    }
}
