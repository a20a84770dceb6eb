package app.chat.message;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds the last assigned timestamp.
 */
public abstract class TimestampHolder {
    /**
     * Starts at 0, so the first update takes the wall clock time.
     */
    public static final AtomicLong lastTimestamp = new AtomicLong(0L);
}
