/*
 * Holds one shared RateLimiter built with 15000L when the class first initializes.
 */
package app.support.chat;

import app.input.validation.RateLimiter;

public abstract class SupportTimeouts {
    public static final RateLimiter TIMEOUT = new RateLimiter(15000L);
}
