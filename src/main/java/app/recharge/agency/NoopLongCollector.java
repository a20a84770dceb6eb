/*
 * Shared collector that casts each emitted value to Number, discards it and returns Unit without
 * suspending; a value that is not a Number throws ClassCastException.
 */
package app.recharge.agency;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class NoopLongCollector implements FlowCollector {
    public static final NoopLongCollector instance;

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        ((Number) obj).longValue();
        return Unit.INSTANCE;
    }

    static {
        NoopLongCollector noopLongCollector = new NoopLongCollector();
        instance = noopLongCollector;
    }
}
