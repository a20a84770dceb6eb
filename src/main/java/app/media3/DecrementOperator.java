/*
 * Decrements an int by one but never below zero. For example, 3 gives 2, while 0 or any negative
 * input gives 0.
 */
package app.media3;

import java.util.function.IntUnaryOperator;

public final class DecrementOperator implements IntUnaryOperator {

    @Override
    public final int applyAsInt(int i) {
        final int n;
        if (i > 0) {
            n = i - 1;
        } else {
            n = 0;
        }
        return n;
    }
}
