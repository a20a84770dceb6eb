/*
 * Countdown between two server timestamps in milliseconds. It reports the fraction of time left
 * and the whole seconds left at any given server time, and equality and hashing use both
 * timestamps.
 */
package app.cardgame;

import androidx.core.math.MathUtils;

public final class CountdownTimer {
    public final long deadlineServerMs;
    public final long startServerMs;

    public CountdownTimer(long startServerMs, long deadlineServerMs) {
        this.startServerMs = startServerMs;
        this.deadlineServerMs = deadlineServerMs;
    }

    public final float progressAt(long serverTimeMs) {
        // The duration is floored at 1 ms, so an equal or reversed start and deadline cannot
        // divide by zero.
        long duration = this.deadlineServerMs - this.startServerMs;
        // The result is clamped to 0..1. For example, start 0, deadline 10000 and time 2500 give
        // 0.75, and any time past the deadline gives 0.
        return MathUtils.clamp((float) (this.deadlineServerMs - serverTimeMs) / (duration < 1L ? 1L : duration), 0.0f, 1.0f);
    }

    public final int remainingSecondsAt(long serverTimeMs) {
        long remaining = this.deadlineServerMs - serverTimeMs;
        // Negative remaining time counts as zero, and partial seconds round up: 1 ms left gives 1,
        // 1001 ms gives 2, and 0 ms gives 0.
        return (int) Math.ceil((remaining < 0L ? 0L : remaining) / 1000.0d);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CountdownTimer)) {
            return false;
        }
        CountdownTimer countdownTimer = (CountdownTimer) other;
        if (this.startServerMs != countdownTimer.startServerMs) {
            return false;
        }
        if (this.deadlineServerMs != countdownTimer.deadlineServerMs) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.deadlineServerMs) + (Long.hashCode(this.startServerMs) * 31);
    }

    @Override
    public String toString() {
        return new StringBuilder("CardGameTimer(startServerMs=").append(this.startServerMs).append(", deadlineServerMs=").append(this.deadlineServerMs).append(")").toString();
    }
}
