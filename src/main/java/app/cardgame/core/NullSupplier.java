package app.cardgame.core;

/**
 * Shared no-argument callback that always yields null.
 */
public final class NullSupplier implements Ud.a_2 {
    public static final NullSupplier instance = new NullSupplier();

    @Override
    public final Object invoke() {
        return null;
    }
}
