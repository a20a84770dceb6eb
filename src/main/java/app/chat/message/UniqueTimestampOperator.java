package app.chat.message;

import java.util.function.LongUnaryOperator;

/**
 * Returns the current time, or one more than the previous value if the clock has not moved past it.
 */
public final class UniqueTimestampOperator implements LongUnaryOperator {
    @Override
    public final long applyAsLong(long last) {
        // Keeps results strictly increasing even when the clock stalls or goes back: with last
        // 1000 and a clock at 990, the result is 1001.
        return Math.max(System.currentTimeMillis(), last + 1);
    }
}
