/*
 * Step function for an atomic long update: it returns current plus one, raised to the floor when
 * that is lower. For example, floor 100 with current 5 gives 100, and current 100 gives 101.
 */
package app.lantaren.chat;

import java.util.function.LongUnaryOperator;

public final class FloorIncrementOperator implements LongUnaryOperator {
    public final long floor;

    public FloorIncrementOperator(long floor) {
        this.floor = floor;
    }

    @Override
    public final long applyAsLong(long current) {
        // Next value, but never below the floor
        return Math.max(this.floor, current + 1);
    }
}
