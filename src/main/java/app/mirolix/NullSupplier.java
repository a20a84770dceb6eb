package app.mirolix;

/**
 * Callback that always returns null.
 */
public final class NullSupplier implements Ud.a_2 {
    public static final NullSupplier INSTANCE = new NullSupplier();

    @Override
    public final Object invoke() {
        return null;
    }
}
