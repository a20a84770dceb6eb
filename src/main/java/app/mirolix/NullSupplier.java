/*
 * Shared stateless Function0 whose invoke returns null each time.
 */
package app.mirolix;

public final class NullSupplier implements kotlin.jvm.functions.Function0 {
    public static final NullSupplier INSTANCE = new NullSupplier();

    @Override
    public final Object invoke() {
        return null;
    }
}
