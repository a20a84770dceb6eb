/*
 * Function1 that casts its argument to String and returns null for both kinds. ZERO and ONE are
 * shared instances, so callers need not allocate one.
 */
package app.banner;

import kotlin.jvm.functions.Function1;

public final class NoOpStringFunction implements Function1 {
    public static final NoOpStringFunction ZERO = new NoOpStringFunction(0);
    public static final NoOpStringFunction ONE = new NoOpStringFunction(1);
    public final int kind;

    public NoOpStringFunction(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                return null;
            default:
                String str2 = (String) obj;
                return null;
        }
    }
}
