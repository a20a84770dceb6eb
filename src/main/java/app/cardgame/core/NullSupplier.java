/*
 * A single shared no-argument function whose invoke always returns null.
 */
package app.cardgame.core;

public final class NullSupplier implements kotlin.jvm.functions.Function0 {
    public static final NullSupplier instance = new NullSupplier();

    @Override
    public final Object invoke() {
        return null;
    }
}
