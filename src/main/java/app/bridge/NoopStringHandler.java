/*
 * Ignores its argument and returns null; the String cast still throws ClassCastException for any
 * non-String input, while null passes.
 */
package app.bridge;

import kotlin.jvm.functions.Function1;

public final class NoopStringHandler implements Function1 {
    public static final NoopStringHandler INSTANCE = new NoopStringHandler();

    @Override
    public final Object invoke(Object obj) {
        String str = (String) obj;
        return null;
    }
}
