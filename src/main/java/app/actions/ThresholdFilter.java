/*
 * Function1 that forwards an Integer to the dispatcher only when it is positive and differs from
 * the threshold, and returns Unit either way. Both mode branches apply this same test, so mode has
 * no effect on the outcome.
 */
package app.actions;

import app.gift.socket.PropertyDispatcher;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class ThresholdFilter implements Function1 {
    public final int mode;
    public final int threshold;
    public final PropertyDispatcher consumer;

    public ThresholdFilter(int threshold, PropertyDispatcher consumer, int mode) {
        this.mode = mode;
        this.threshold = threshold;
        this.consumer = consumer;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                // Casting and unboxing here throw NullPointerException for null and
                // ClassCastException for a non-Integer.
                Integer value = (Integer) obj;
                int intValue = value;
                // Example with threshold 5: input 3 is forwarded, while 5, 0 and -2 are dropped.
                // The boxed value is passed on as received.
                if (intValue > 0 && intValue != this.threshold) {
                    this.consumer.invoke(value);
                }
                break;
            }
            default: {
                Integer value = (Integer) obj;
                int intValue = value;
                if (intValue > 0 && intValue != this.threshold) {
                    this.consumer.invoke(value);
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
