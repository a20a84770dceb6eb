package app.match;

import app.matching.MatchContext;

/**
 * Decides whether a value matches, given a [MatchContext].
 */
public interface Matcher2 {
    /**
     * Returns true when [message] matches under [context].
     */
    boolean matches(Object message, MatchContext context);
}
