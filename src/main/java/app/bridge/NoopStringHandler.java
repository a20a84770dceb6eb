package app.bridge;

import func.OneArgFunction;

/**
 * Accepts a String and always returns null. A non-String argument fails the cast.
 */
public final class NoopStringHandler implements OneArgFunction {
    public static final NoopStringHandler INSTANCE = new NoopStringHandler();

    @Override
    public final Object invoke(Object obj) {
        String str = (String) obj;
        return null;
    }
}
