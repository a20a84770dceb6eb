/*
 * Adapts the function from LongMaxOfReferenceKt to java.util.function.BiFunction, casting both
 * arguments to Long; other types throw ClassCastException.
 */
package app.realtime;

import java.util.function.BiFunction;

public final class LongBiFunctionAdapter implements BiFunction {
    @Override
    public final Object apply(Object first, Object second) {
        return LongMaxOfReferenceKt.getLongMaxOfReference().invoke((Long) first, (Long) second);
    }
}
