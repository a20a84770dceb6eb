/*
 * Holds one shared process-wide atomic counter that starts at zero.
 */
package app.lantaren.chat;

import java.util.concurrent.atomic.AtomicLong;

public abstract class IdGenerator {
    public static final AtomicLong idCounter = new AtomicLong(0);
}
